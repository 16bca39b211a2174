/*
 * Runs doWork repeatedly on the Handler of the constructing thread while running is set, every
 * intervalMs milliseconds, 1000 by default.
 */
package pl.pelsanix.core;

import android.os.Handler;

public abstract class PeriodicTask implements Runnable {

  protected abstract void doWork();

  public void setInterval(int ms){
    if (ms > 0) intervalMs = ms;
  }

  public void setRunning(boolean flag){
    // Removing pending posts first keeps at most one run queued.
    handler.removeCallbacks(this);
    if (flag) handler.postDelayed(this, intervalMs);
    running = flag;
  }

  private Handler handler = new Handler();

  public PeriodicTask(){
    super();
    intervalMs = 1000;
    running = false;
  }

  private boolean running;
  private int intervalMs;

  @Override
  public void run(){
    doWork();
    handler.removeCallbacks(this);
    if (running) handler.postDelayed(this, intervalMs);
  }
}
