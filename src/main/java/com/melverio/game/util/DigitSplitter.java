/*
 * Writes a number's decimal digits right to left into slots before fromIndex and returns the index
 * of the leading digit.
 */
package com.melverio.game.util;

public class DigitSplitter  {

  public static int splitDigits(int source, int[] results) {
    return splitDigits(source, results, results.length);
  }

  public static int splitDigits(int source, int[] results, int fromIndex) {

    //Check for only one digit number
    if (source < 10) {
      fromIndex--;
      results[fromIndex] = source;
    }
    else {
      // E.g. 407 with fromIndex 5 fills slots 2 to 4 with 4, 0, 7 and returns 2.
      int n = source;
      while (n > 0) {
        int digit = n % 10;
        fromIndex--;
        results[fromIndex] = digit;
        n /= 10;
      }
    }
    
    return fromIndex;
  }
}
