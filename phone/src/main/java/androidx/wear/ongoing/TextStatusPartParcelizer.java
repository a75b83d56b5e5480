/*
 * Reads and writes a TextStatusPart's text as field 1.
 */
package androidx.wear.ongoing;

import parcel.ParcelHelper;

public final class TextStatusPartParcelizer {
    public static TextStatusPart read(final ParcelHelper parcelHelper) {
        final TextStatusPart obj = new TextStatusPart();
        obj.text = parcelHelper.readString(obj.text, 1);
        return obj;
    }
    
    public static void write(final TextStatusPart textStatusPart, final ParcelHelper parcelHelper) {
        parcelHelper.getClass();
        // An empty text is not written, so read keeps the text a new TextStatusPart starts with. A
        // null text is not equal to "" and is still written.
        if (!"".equals(textStatusPart.text)) {
            parcelHelper.writeString(textStatusPart.text, 1);
        }
    }
}
