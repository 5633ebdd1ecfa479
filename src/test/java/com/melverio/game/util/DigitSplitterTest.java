package com.melverio.game.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DigitSplitterTest {

  @Test
  public void digitsAreWrittenRightAlignedBeforeFromIndex() {
    int[] slots = new int[6];
    assertEquals(2, DigitSplitter.splitDigits(305, slots, 5));
    assertArrayEquals(new int[] {0, 0, 3, 0, 5, 0}, slots);

    slots = new int[4];
    assertEquals(2, DigitSplitter.splitDigits(10, slots));
    assertArrayEquals(new int[] {0, 0, 1, 0}, slots);

    // a zero still takes one slot
    slots = new int[] {9, 9, 9};
    assertEquals(2, DigitSplitter.splitDigits(0, slots));
    assertArrayEquals(new int[] {9, 9, 0}, slots);
  }
}
