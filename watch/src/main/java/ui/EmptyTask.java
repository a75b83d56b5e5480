package ui;

/** A task that does nothing: the placeholder a task holder starts with. */
public final class EmptyTask implements Runnable {
    @Override
    public void run() {
    }
}
