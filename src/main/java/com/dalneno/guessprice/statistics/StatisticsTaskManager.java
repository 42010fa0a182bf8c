package com.dalneno.guessprice.statistics;

import android.app.Service;
import android.content.Intent;

import com.dalneno.guessprice.statistics.task.Task;
import com.dalneno.guessprice.statistics.task.TaskWorker;

import java.util.ArrayList;

/**
 * FIFO queue of LogSubmitTask consumed by one TaskWorker. It stops the owning service once the
 * queue drains or the worker exits.
 */
public class StatisticsTaskManager {

    private static StatisticsTaskManager instance = null;
    private Service service = null;
    private ArrayList<LogSubmitTask> tasks = null;
    private TaskCallback callback = null;
    private TaskWorker worker = null;

    /**
     * Lazy and unsynchronized, so first calls must come from a single thread.
     */
    public static StatisticsTaskManager getInstance() {
        if (instance == null) {
            instance = new StatisticsTaskManager();
        }
        return instance;
    }

    public StatisticsTaskManager() {
        tasks = new ArrayList<LogSubmitTask>();
        callback = new TaskCallback();
    }

    /**
     * A null intent queues nothing but still re-checks the worker, which may stop the service when
     * the queue is empty.
     */
    public synchronized void start(Service service, Intent intent) {
        this.service = service;
        if (intent != null) {
            LogSubmitTask task = new LogSubmitTask(intent);
            tasks.add(task);
        }
        updateWorkerState();
    }

    private void updateWorkerState() {
        if (tasks.size() > 0) {
            // A new worker starts only when none exists or the last one stopped working.
            if (worker == null || !worker.isWorking()) {
                worker = new TaskWorker(callback);
                worker.start();
            }
        } else if (worker == null || !worker.isWorking()) {
            if (this.service != null) {
                this.service.stopSelf();
                this.service = null;
            }
        }
    }

    /** Runs on the worker thread; each call holds the manager's lock, as start does. */
    private class TaskCallback implements TaskWorker.Listener {

        @Override
        public Task nextTask() {
            synchronized (StatisticsTaskManager.this) {
                // Peeks at the head without removing it. recycleTask removes it afterwards.
                Task task = null;
                if (tasks.size() > 0) {
                    task = tasks.get(0);
                }
                return task;
            }
        }

        @Override
        public void recycleTask(Task task) {
            synchronized (StatisticsTaskManager.this) {
                if (tasks.size() > 0) {
                    // Removes the head whatever task is passed, so nextTask and recycleTask must
                    // alternate.
                    tasks.remove(0);
                }
            }
        }

        @Override
        public void onWorkerExit(TaskWorker worker) {
            synchronized (StatisticsTaskManager.this) {
                // The same check as start: a task queued while the worker was exiting gets a new
                // worker, and an empty queue stops the service.
                updateWorkerState();
            }
        }
    }

}
