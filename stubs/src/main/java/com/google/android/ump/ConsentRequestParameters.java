// Stand-in for Google's User Messaging Platform (see UserMessagingPlatform): request options.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
