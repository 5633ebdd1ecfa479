package com.melverio.game.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameTimerTest {
  private final List<int[]> received = new ArrayList<int[]>();
  private GameTimer timer;

  @Before
  public void setUp() {
    Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        received.add(new int[] {msg.what, msg.arg1, msg.arg2});
      }
    };
    timer = new GameTimer(RuntimeEnvironment.getApplication(), handler);
  }

  @After
  public void tearDown() {
    GameTimer.fixedStep = false;
  }

  @Test
  public void deltaIsCountedIn50msUnits() throws Exception {
    timer.update();
    long total = timer.getTotalNanos();
    Thread.sleep(120);
    timer.update();
    float delta = timer.getDeltaSeconds();
    assertTrue("delta " + delta, delta >= 2.4f);
    assertEquals((timer.getTotalNanos() - total) / 5E07f, delta, delta * 1e-5f);

    GameTimer.fixedStep = true;
    total = timer.getTotalNanos();
    timer.update();
    assertEquals(1.0f, timer.getDeltaSeconds(), 0f);
    assertEquals(50000000L, timer.getTotalNanos() - total);
  }

  @Test
  public void pausedTimeIsNotCounted() throws Exception {
    // the first tick only starts the clock
    Thread.sleep(150);
    timer.update();
    assertTrue(timer.getDeltaSeconds() < 2f);

    assertFalse(timer.isPaused());
    timer.reset();
    assertTrue(timer.isPaused());
    assertEquals(0f, timer.getDeltaSeconds(), 0f);
    Thread.sleep(150);
    timer.resume();
    assertFalse(timer.isPaused());
    timer.update();
    assertTrue("delta " + timer.getDeltaSeconds(), timer.getDeltaSeconds() < 2f);

    Thread.sleep(150);
    timer.resume();
    timer.update();
    assertTrue("delta " + timer.getDeltaSeconds(), timer.getDeltaSeconds() < 2f);
  }

  @Test
  public void messagesReachTheHandler() {
    timer.sendMessage(42);
    timer.sendMessage(7, 3, 4);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, received.size());
    assertEquals(42, received.get(0)[0]);
    assertEquals(0, received.get(0)[1]);
    assertEquals(7, received.get(1)[0]);
    assertEquals(3, received.get(1)[1]);
    assertEquals(4, received.get(1)[2]);
  }
}
