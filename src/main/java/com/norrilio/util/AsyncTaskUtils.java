/*
 * Runs a listener's doInBackground on a worker thread through AsyncTask, then passes its result to
 * the listener's onPostExecute on the main thread. start uses the thread pool, so several tasks
 * may run at once. startForSerial queues tasks to run one after another.
 */
package com.norrilio.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

public class AsyncTaskUtils {

  @SuppressLint("StaticFieldLeak")
  public static <T> void start(final OnAsyncTaskListener<T> listener) {
    if (listener == null) {
      return;
    }
    new AsyncTask<Object, Object, T>() {
      @Override protected T doInBackground(Object... params) {
        return listener.doInBackground();
      }

      @Override protected void onPostExecute(T t) {
        listener.onPostExecute(t);
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @SuppressLint("StaticFieldLeak")
  public static <T> void startForSerial(final OnAsyncTaskListener<T> listener) {
    if (listener == null) {
      return;
    }
    new AsyncTask<Object, Object, T>() {
      @Override protected T doInBackground(Object... params) {
        return listener.doInBackground();
      }

      @Override protected void onPostExecute(T t) {
        listener.onPostExecute(t);
      }
    }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
  }

  /**
   * The value returned by doInBackground, including null, is the argument passed to onPostExecute.
   */
  public interface OnAsyncTaskListener<T> {
    T doInBackground();

    void onPostExecute(T t);
  }
}
