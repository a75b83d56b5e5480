package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in (see Fitness): the step history of the app's Google Fit account. insertSteps stores
 * steps taken from a start time on; readData sums them into buckets of the request's length, the
 * first starting at the request's start, as Google Fit does. Reading needs an account granted
 * Fitness access.
 */
public final class HistoryClient {
    /** The step history of each app (one per run): start and end in ms, steps. */
    private static final Map<Context, List<long[]>> HISTORY = new WeakHashMap<>();

    private final Context context;
    private final GoogleSignInAccount account;

    HistoryClient(Context context, GoogleSignInAccount account) {
        this.context = context.getApplicationContext();
        this.account = account;
    }

    public void insertSteps(long startMillis, long endMillis, int steps) {
        synchronized (HISTORY) {
            HISTORY.computeIfAbsent(context, c -> new ArrayList<>()).add(new long[] {startMillis, endMillis, steps});
        }
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        if (!account.getGrantedScopes().contains(new Scope(FitnessOptions.ACTIVITY_READ))) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        long start = request.startMillis;
        long end = request.endMillis;
        long length = request.bucketMillis;
        List<Bucket> buckets = new ArrayList<>();
        synchronized (HISTORY) {
            List<long[]> samples = HISTORY.getOrDefault(context, new ArrayList<>());
            for (long from = start; from < end; from += length) {
                long to = Math.min(from + length, end);
                int steps = 0;
                for (long[] sample : samples) {
                    if (sample[0] >= from && sample[0] < to) {
                        steps += (int) sample[2];
                    }
                }
                buckets.add(new Bucket(from, to, request.dataType, steps));
            }
        }
        return Tasks.forResult(new DataReadResponse(buckets));
    }
}
