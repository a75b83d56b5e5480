// Stand-in for Firebase Analytics: there is no analytics server here, so nothing is collected or
// sent.
package com.google.firebase.analytics;

public final class FirebaseAnalytics {
}
