/*
 * Measures elapsed and remaining milliseconds from a GameTimer's accumulated nanoseconds, so it
 * advances only when that timer's update runs.
 */
package com.melverio.game.timer;

public class CountdownTimer {

  private GameTimer clock;
  private long startTime = 0;
  private long duration;

  public CountdownTimer(GameTimer clock) {
    this.clock = clock;
    this.startTime = clock.getTotalNanos();
  }

  public void restart() {
    this.startTime = clock.getTotalNanos();
  }

  public void setDuration(int seconds) {
    // E.g. 3 seconds gives 3000.
    duration = seconds * 1000;
  }

  public long elapsedMillis() {
    return (clock.getTotalNanos() - startTime) / 1000000;
  }

  public long remainingMillis() {
    return duration - elapsedMillis();
  }
}
