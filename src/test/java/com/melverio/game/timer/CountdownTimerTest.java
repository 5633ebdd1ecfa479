package com.melverio.game.timer;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CountdownTimerTest {

  @After
  public void tearDown() {
    GameTimer.fixedStep = false;
  }

  @Test
  public void countsDownOnGameTimeOnly() throws Exception {
    GameTimer.fixedStep = true;
    GameTimer clock = new GameTimer(RuntimeEnvironment.getApplication(),
        new Handler(Looper.getMainLooper()));
    clock.update();
    CountdownTimer countdown = clock.createCountdown();
    countdown.setDuration(1);
    assertEquals(1000L, countdown.remainingMillis());

    for (int i = 0; i < 4; i++) {
      clock.update();
    }
    Thread.sleep(60);
    assertEquals(200L, countdown.elapsedMillis());
    assertEquals(800L, countdown.remainingMillis());

    countdown.restart();
    assertEquals(0L, countdown.elapsedMillis());
    for (int i = 0; i < 21; i++) {
      clock.update();
    }
    assertEquals(-50L, countdown.remainingMillis());
  }
}
