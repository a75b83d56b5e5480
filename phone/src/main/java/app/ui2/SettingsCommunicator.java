package app.ui2;

/** Marks the activity that hosts the Settings tab. */
public interface SettingsCommunicator {
}
