/*
 * Read-only view of a task's result, state, timing, request, response headers and failure.
 */
package com.velmera;

public interface TaskFuture<T> {

  T get();

  Object getTag();

  String getKey();

  boolean isDone();

  boolean isCancelled();

  int getStatus();

  long getElapsedTime();

  Reusable<T> getRequest();

  HttpHeaders getResponse();

  Exception getException();
}
