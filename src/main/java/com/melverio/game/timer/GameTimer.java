/*
 * Tracks frame time for a game loop: each update measures the nanoseconds since the previous call,
 * adds them to a running total and scales the delta, while sendMessage posts codes to a Handler.
 * reset makes the next update take a fresh baseline; in fixedStep mode every update counts exactly
 * 50 ms.
 */
package com.melverio.game.timer;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class GameTimer {
  public static boolean fixedStep = false;
  protected Context context;
  protected Resources resources;
  protected Handler handler;
  protected String label = "";

  private boolean firstTick;
  private boolean paused;
  private long deltaNanos;
  private float deltaSeconds;
  private long startNanos;
  private long totalNanos;
  private Map properties = new HashMap();

  public GameTimer(Context context, Handler handler) {
    this.context = context;
    this.resources = context.getResources();
    this.handler = handler;
    this.firstTick = true;
  }

  public void sendMessage(int what, int arg1, int arg2) {
    handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
  }

  public synchronized void update() {
    if (this.firstTick) {
      this.startNanos = System.nanoTime();
      this.firstTick = false;
    }

    long nowNanos = System.nanoTime();

    if (fixedStep) {
      // Each call adds 50,000,000 ns and reports a delta factor of 1.0, whatever real time passed.
      this.deltaNanos = 50000000;
      this.deltaSeconds = 1.0f;
      this.startNanos = nowNanos;
      this.totalNanos += this.deltaNanos;
    }
    else {
      // E.g. 100 ms between calls gives deltaNanos 100,000,000 and deltaSeconds 2.0.
      this.deltaNanos = nowNanos - this.startNanos;
      // delta measured in 50 ms steps
      this.deltaSeconds = this.deltaNanos / 5E07f;
      this.startNanos = nowNanos;
      this.totalNanos += this.deltaNanos;
    }
  }

  public void sendMessage(int what) {
    handler.sendMessage(handler.obtainMessage(what, 0, 0));
  }

  /**
   * totalNanos is kept, so countdowns keep their elapsed time across a reset.
   */
  public synchronized void reset() {
    this.firstTick = true;
    this.paused = true;
    this.deltaNanos = 0L;
    this.deltaSeconds = 0.0f;
  }

  public synchronized void resume() {
    this.paused = false;
    this.startNanos = System.nanoTime();
  }

  public synchronized boolean isPaused() {
    return this.paused;
  }

  public long getTotalNanos() {
    return this.totalNanos;
  }

  public long getNowNanos() {
    return this.totalNanos + (System.nanoTime() - this.startNanos);
  }

  public float getDeltaSeconds() {
    return this.deltaSeconds;
  }

  public CountdownTimer createCountdown() {
    return new CountdownTimer(this);
  }
}
