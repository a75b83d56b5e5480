package app.ui2;

/** Marks the activity that hosts the Trends tab; its cards navigate through it. */
public interface Communicator2 {
    /** Opens the details screen on the given span. */
    void openDetails(ViewMode subView);
}
