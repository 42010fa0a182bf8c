/*
 * Thread that pulls tasks from a Listener, runs each active one, and hands every fetched task back
 * through recycleTask; cancelled tasks it meets are recycled without running. The loop ends once
 * the source returns null or the current task is no longer active, after which the worker marks
 * itself stopped and calls onWorkerExit. stopWorker can end it from outside by cancelling the
 * current task, and start does nothing once the worker is stopped.
 */
package com.dalneno.guessprice.statistics.task;

public class TaskWorker extends Thread {
    private Task currentTask;
    private boolean started = false;

    private Listener taskSource;
    private volatile boolean stopped = false;

    public interface Listener {
        Task nextTask();

        void recycleTask(Task task);

        void onWorkerExit(TaskWorker taskWorker);
    }

    public TaskWorker(Listener listener) {
        this.taskSource = listener;
    }

    public Task getCurrentTask() {
        return this.currentTask;
    }

    public void stopWorker() {
        this.stopped = true;
        if (this.currentTask != null) {
            this.currentTask.cancel();
        }
        if (this.taskSource != null) {
            this.taskSource.onWorkerExit(this);
        }
    }

    public boolean isWorking() {
        // Counts as working before run begins, so a newly built worker is not taken for finished;
        // after that, only while it is not stopped and the thread is alive.
        return !this.started || (!this.stopped && isAlive());
    }

    public synchronized void finishIfIdle() {
        if (this.currentTask == null || !this.currentTask.isActive()) {
            this.stopped = true;
        }
    }

    // Takes tasks from the source until an active one is found, recycling inactive ones.
    private void fetchNextTask() {
        Task task;
        while (true) {
            task = this.taskSource.nextTask();
            if (task == null) {
                this.currentTask = null;
                return;
            } else if (task.isActive()) {
                break;
            } else {
                this.taskSource.recycleTask(task);
            }
        }
        this.currentTask = task;
    }

    private boolean fetchAndCheck() {
        fetchNextTask();
        finishIfIdle();
        return isWorking();
    }

    @Override
    public void run() {
        this.started = true;
        while (fetchAndCheck()) {
            // Checked again because cancel can arrive between fetching and running; a task
            // cancelled in that gap is still recycled.
            if (this.currentTask.isActive()) {
                this.currentTask.runTask();
            }
            this.taskSource.recycleTask(this.currentTask);
        }
        this.stopped = true;
        if (this.taskSource != null) {
            this.taskSource.onWorkerExit(this);
        }
    }

    @Override
    public synchronized void start() {
        if (!this.stopped) {
            super.start();
        }
    }
}
