package app.ui2;

/**
 * A single shared Runnable whose run does nothing.
 */
public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable instance;

    static {
        instance = new NoOpRunnable();
    }

    @Override
    public final void run() {
    }
}
