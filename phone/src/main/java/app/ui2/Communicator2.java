package app.ui2;

/** Marks the activity that hosts the Trends tab; its cards navigate through it. */
public interface Communicator2 {
}
