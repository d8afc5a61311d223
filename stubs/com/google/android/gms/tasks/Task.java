// Stand-in for Play services' Task: a result that completes once.
package com.google.android.gms.tasks;

import java.util.concurrent.CompletableFuture;

public class Task<T> {
    final CompletableFuture<T> future = new CompletableFuture<>();

    public boolean isComplete() {
        return future.isDone();
    }

    public T getResult() {
        if (!future.isDone()) {
            throw new IllegalStateException("Task is not yet complete");
        }
        return future.getNow(null);
    }
}
