/*
 * Single dispatcher thread that hands queued Runnables in batches to a fixed pool of 10 threads.
 * enqueue adds tasks and wakes the thread when the queue was empty. run sleeps while paused, then
 * submits the first pendingCount tasks, clears the queue and pauses again, all under the object's
 * lock. Interrupting the thread while it waits shuts the pool down.
 */
package com.lanrorex.rrlogcat.free;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkerThread extends Thread {

    volatile boolean paused;
    final List queue;
    String name;
    /**
     * Mirrors the queue size as set by enqueue; it is not reset when the queue is cleared, and the
     * next enqueue overwrites it.
     */
    private volatile int pendingCount = 0;
    ExecutorService pool;

    WorkerThread(String name) {
        this.queue = new ArrayList();
        this.pool = Executors.newFixedThreadPool(10);
        this.paused = false;
        this.name = name;
    }

    void pause() {
        this.paused = true;
    }

    void unpause() {
        synchronized (this) {
            this.paused = false;
            notify();
        }
    }

    /**
     * Only adding to an empty queue wakes the thread. Tasks added after that join the same batch.
     * Adding and submitting a batch hold the same lock, so no task is lost between them.
     */
    synchronized void enqueue(Runnable task) {
        if(this.queue.isEmpty()) {
            this.queue.add(task);
            this.pendingCount = this.queue.size();
            unpause();
        } else {
            this.queue.add(task);
            this.pendingCount = this.queue.size();
        }
    }

    @Override
    public void run() {

        while (!isInterrupted()) {
            synchronized (this) {
                // The wait sits in a loop on the flag, so a spurious wakeup goes back to waiting.
                while (this.paused) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        this.pool.shutdownNow();
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                // On the first pass paused is false and pendingCount is 0, so nothing runs and the
                // thread just pauses.
                for(int i = 0; i < this.pendingCount; i++) {
                    this.pool.execute((Runnable)this.queue.get(i));
                }
                this.queue.clear();
                // Pausing inside the lock means the next enqueue into the now empty queue is what
                // wakes the thread.
                pause();
            }
        }
    }
}
