// Stand-in for Play services' Tasks: done tasks, tasks run on an executor, and a blocking wait.
package com.google.android.gms.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        Task<T> task = new Task<>();
        task.future.complete(result);
        return task;
    }

    public static <T> Task<T> call(Executor executor, Callable<T> callable) {
        Task<T> task = new Task<>();
        executor.execute(() -> {
            try {
                task.future.complete(callable.call());
            } catch (Exception e) {
                task.future.completeExceptionally(e);
            }
        });
        return task;
    }

    public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException {
        // This blocks on any thread, unlike Play services, which throws IllegalStateException when
        // awaited on the main thread.
        return task.future.get();
    }
}
