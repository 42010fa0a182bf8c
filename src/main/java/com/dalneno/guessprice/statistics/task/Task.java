/*
 * Base class for work run by TaskWorker. runTask moves the state from idle to running to done
 * around execute, and a task counts as active until it is cancelled or done.
 */
package com.dalneno.guessprice.statistics.task;

public abstract class Task {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;
    private boolean active = true;
    private int state = STATE_IDLE;
    protected abstract void execute();

    public int getState() {
        return this.state;
    }

    public void runTask() {
        this.state = STATE_RUNNING;
        execute();
        this.state = STATE_DONE;
    }

    public void cancel() {
        this.active = false;
    }

    public boolean isActive() {
        return this.active && this.state != STATE_DONE;
    }
}
