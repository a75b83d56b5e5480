package drive;

/**
 * The Google Drive operation a settings row asks for.
 */
public enum DriveAction {
    Export, Import
}
