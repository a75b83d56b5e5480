/*
 * Holds eight text labels and seven integer weights as plain public fields. screenTitle turns a
 * position into one of the labels.
 */
package app.ui2;

/**
 * Eight labels read by position 0 to 7 through screenTitle. The weight fields are not read here.
 */
public final class TextTable {
    public String firstLabel;
    public String secondLabel;
    public int firstWeight;
    public String thirdLabel;
    public int secondWeight;
    /**
     * The label order comes from the switch, not from the order of these fields: eighthLabel is
     * returned for position 7.
     */
    public String eighthLabel;
    public int thirdWeight;
    public String fourthLabel;
    public int fourthWeight;
    public String fifthLabel;
    public int fifthWeight;
    public String sixthLabel;
    public int sixthWeight;
    public String seventhLabel;
    public int seventhWeight;

    public TextTable() {
    }

    /**
     * A label that was never assigned is returned as null. Only positions outside 0 to 7 fall to
     * the default, which returns the empty string, so callers must handle both.
     */
    public final String screenTitle(int position) {
        String label;
        switch (position) {
            case 0:
                label = this.firstLabel;
                break;
            case 1:
                label = this.secondLabel;
                // Returning here gives the same result as breaking out and returning after the
                // switch.
                return label;
            case 2:
                label = this.thirdLabel;
                break;
            case 3:
                label = this.fourthLabel;
                break;
            case 4:
                label = this.fifthLabel;
                break;
            case 5:
                label = this.sixthLabel;
                break;
            case 6:
                label = this.seventhLabel;
                break;
            case 7:
                label = this.eighthLabel;
                break;
            default:
                label = "";
        }
        return label;
    }
}
