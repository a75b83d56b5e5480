// Stand-in for Google's User Messaging Platform (see UserMessagingPlatform): a failed request.
package com.google.android.ump;

public class FormError {
    public static final int INTERNET_ERROR = 2;

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    /** The answer of a consent service that can't be reached. */
    static FormError unreachable() {
        return new FormError(INTERNET_ERROR, "The consent service can't be reached.");
    }
}
