package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Stand-in for the Google Fit API of Google Play services (play-services-fitness, not served by the
 * registry; Google Fit is not here either). Its HistoryClient answers readData from the step
 * history that the run stores in it.
 */
public final class Fitness {

    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient(context, account);
    }
}
