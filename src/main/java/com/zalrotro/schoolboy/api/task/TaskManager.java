/*
 * Runs tasks on a fixed pool of four threads and tracks which tags are in flight. startTask
 * records the tag before submitting, and RunningTask removes it after onRun ends and before
 * calling onSuccess or onFail on the same worker thread.
 */
package com.zalrotro.schoolboy.api.task;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {

  private static final int NUM_THREADS = 4;

  private final ExecutorService executor = Executors.newFixedThreadPool(NUM_THREADS);
  /**
   * A concurrent set, so two tasks sharing a tag count once and the first to finish clears it; a
   * null tag throws, as ConcurrentHashMap rejects null keys.
   */
  private final Set<String> mRunningTasks = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

  public <T> void startTask(Task<T> task, String tag) {
    task.setTag(tag);
    startTask(task);
  }

  public <T> void startTask(Task<T> task) {
    mRunningTasks.add(task.getTag());
    executor.submit(new RunningTask<>(task));
  }

  public boolean isRunning(String tag) {
    return mRunningTasks.contains(tag);
  }

  public boolean containsRunnigTask() {
    return !mRunningTasks.isEmpty();
  }

  private class RunningTask<T> implements Runnable {

    private final Task<T> mTask;

    private RunningTask(Task<T> task) {
      mTask = task;
    }

    @Override
    public void run() {
      T ret = null;
      Exception exception = null;

      try {
        ret = mTask.onRun();
      } catch (Exception e) {
        exception = e;
      }

      mRunningTasks.remove(mTask.getTag());

      if (exception == null) {
        mTask.onSuccess(ret);
      } else {
        mTask.onFail(exception);
      }
    }
  }
}
