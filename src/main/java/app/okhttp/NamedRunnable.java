/*
 * Runs execute() with the current thread renamed to a name built once by Util.format from the
 * constructor's format and arguments.
 */
package app.okhttp;

import okhttp3.internal.Util;

public abstract class NamedRunnable implements Runnable {
    protected final String threadName;

    protected abstract void execute();

    public NamedRunnable(String format, Object... args) {
        this.threadName = Util.format(format, args);
    }

    @Override // java.lang.Runnable
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(this.threadName);
        try {
            execute();
        } finally {
            // Restoring in finally puts the old name back even if execute() throws, so pooled
            // threads do not keep this task's name.
            Thread.currentThread().setName(oldName);
        }
    }
}
