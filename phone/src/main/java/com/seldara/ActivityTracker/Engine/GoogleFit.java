/*
 * Activity that imports hourly step counts from Google Fit, from the present back to a fixed
 * earliest start. onCreate sets time bounds and batch settings, shows a non-cancelable progress
 * dialog, then either launches Google sign-in or checks Fitness permissions. readSteps queries the
 * last hour. readStepsInBatches fires one yearly pass of 14-day aggregate requests with hourly
 * buckets. finishQueries moves to the next year until yearDif passes are done or cancelled is set,
 * then flattens responseList, sorts it, stores it in AppPrefs.hourRecords and starts
 * ImportFinishCoroutine on the IO dispatcher.
 */
package com.seldara.ActivityTracker.Engine;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.Dispatchers;

import kotlinx.coroutines.CoroutineScopeKt;

import util.AppUtils;

import app.billing2.AppPrefs;

import kotlinx.coroutines.CoroutineStart;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;

import drive.ChainedComparator;
import drive.DispatchAdapter;
import drive.FitReadCallback;
import drive.GoogleFitResultHandler;
import drive.HourRecord;
import drive.ImportFinishCoroutine;
import drive.SuccessCallbackAdapter;
import drive.TimerTaskRunner;
import drive.UiTask;
import drive.WatchSyncCallbacks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;


import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.tasks.Task;


import kotlin.Triple;

import kotlin.collections.CollectionsKt;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public final class GoogleFit extends AppCompatActivity {
    public static final int ZERO = 0;
    public final Object lock = new Object();
    public GoogleSignInAccount account;
    public FitnessOptions fitnessOptions;
    public ActivityResultLauncher signInActivityResultLauncher;
    /**
     * Reset to zero at the start of each yearly pass in readStepsInBatches.
     */
    public int pendingCalls;
    public TimerTaskRunner timerTask;
    public LocalDateTime googleFitLaunchDate;
    public int retryCount;
    /**
     * Upper end of the current yearly pass in epoch ms: the next full hour, moved back yearBatch
     * years.
     */
    public long rangeEndMillis;
    /**
     * Number of yearly passes, the current year minus the launch year set in onCreate;
     * finishQueries stops once yearBatch reaches it.
     */
    public int yearDif;
    public LocalDateTime processStartTime;
    public boolean finished;
    /**
     * Read by finishQueries; when true, no further yearly pass starts and the results gathered so
     * far are stored at once.
     */
    public boolean cancelled;
    /**
     * Each element is a list of HourRecord items; finishQueries drops the entries matched by
     * EMPTY_LIST_CHECK and flattens the rest.
     */
    public ArrayList responseList;
    public AlertDialog alertDialog;
    public LinearLayout alertDialogContainer;
    public ProgressBar progressBar;
    /**
     * Earliest moment ever queried, in epoch ms, computed in onCreate from the fixed launch date
     * taken as UTC.
     */
    public long minStartMillis;
    /**
     * Request count over the whole span from rangeEndMillis down to minStartMillis; it is computed
     * only on the first pass.
     */
    public int totalBatchCalls;
    public int batchSize;
    /**
     * How many years back the current pass starts; 0 is the most recent year.
     */
    public int yearBatch;
    /**
     * Days covered by one request.
     */
    public int batchDays;
    public Timer timer;
    public LocalDateTime unixEpoch;
    public Job backgroundTask;

    /**
     * Sums the steps of all data points in one bucket. It also sums a duration in ms, but only for
     * points whose activity is in the counted set and that carry steps. The start is shifted by
     * the zone offset: at UTC+2, a bucket starting 10:00 UTC gets +7,200,000 ms and reads as 12:00
     * when treated as UTC.
     */
    public static final Triple toStepSample(GoogleFit fit, Bucket bucket) {
        LocalDateTime now = LocalDateTime.now();
        // The offset is taken for the current moment, so every bucket gets today's offset whatever
        // its own date.
        long currentTimezoneOffset = now.toInstant(ZoneOffset.ofTotalSeconds(0)).toEpochMilli() - now.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long startTime = bucket.getStartTime(TimeUnit.MILLISECONDS) + currentTimezoneOffset;

        Iterator<DataSet> it = bucket.getDataSets().iterator();
        int steps = 0;
        long duration = 0;
        // activityCounted, auto and currentSteps are not reset per data point, so a point lacking
        // a field keeps the value from an earlier point.
        int currentSteps = 0;
        boolean auto = false;
        boolean activityCounted = false;

        while (it.hasNext()) {
            Iterator<DataPoint> it2 = it.next().getDataPoints().iterator();
            while (it2.hasNext()) {
                DataPoint dataPoint = it2.next();

                // Fields are looked up by name on each point's own data type, so points of
                // different types in one bucket are all handled; a missing field gives null.
                Field activityField = dataPoint.getDataType().getFields().stream().filter(field -> Intrinsics.areEqual(field.getName(), "activity")).findFirst().orElse(null);
                Field stepsField = dataPoint.getDataType().getFields().stream().filter(field -> Intrinsics.areEqual(field.getName(), "steps")).findFirst().orElse(null);
                Field durationField = dataPoint.getDataType().getFields().stream().filter(field -> Intrinsics.areEqual(field.getName(), "duration")).findFirst().orElse(null);

                if (activityField != null) {
                    // Activity types whose duration is counted
                    activityCounted = dataPoint.getValue(activityField).asInt() == 3 || dataPoint.getValue(activityField).asInt() == 7 || dataPoint.getValue(activityField).asInt() == 8 || dataPoint.getValue(activityField).asInt() == 56 ||
                            dataPoint.getValue(activityField).asInt() == 57 || dataPoint.getValue(activityField).asInt() == 58 ||
                            dataPoint.getValue(activityField).asInt() == 88 || dataPoint.getValue(activityField).asInt() == 93 || dataPoint.getValue(activityField).asInt() == 94 ||
                            dataPoint.getValue(activityField).asInt() == 95;
                    // When the activity value is 3, the duration is derived from steps instead of
                    // read from the point's duration field.
                    auto = dataPoint.getValue(activityField).asInt() == 3;
                } else {
                    auto = false;
                }
                if (stepsField != null) {
                    currentSteps = dataPoint.getValue(stepsField).asInt();
                    steps += currentSteps;
                }
                if (durationField != null && activityCounted && currentSteps > 0) {
                    int durationValue = dataPoint.getValue(durationField).asInt();
                    // Example: an auto point with 120 steps adds 120 * 1000 = 120,000 ms; any
                    // other counted point adds its duration value as is.
                    duration += auto ? currentSteps * 1000 : durationValue;
                }
            }
        }

        // Triple order is start ms, total steps, then duration ms.
        return new Triple(startTime, steps, duration);
    }

    /**
     * Advances yearBatch by one. It then either starts the next pass or, once all passes ran or
     * cancelled is set, assembles the import.
     */
    public static final void finishQueries(GoogleFit fit) {
        ++fit.yearBatch;
        // Example: with yearDif 10, passes run for yearBatch 0 through 9; after the tenth the
        // counter reaches 10 and the results are assembled.
        if (fit.yearBatch < fit.yearDif && !fit.cancelled) {
            fit.readStepsInBatches();
        } else {
            long totalMillis = LocalDateTime.now().toInstant(ZoneOffset.ofTotalSeconds(0)).toEpochMilli();
            long processStartMillis = fit.processStartTime.toInstant(ZoneOffset.ofTotalSeconds(0)).toEpochMilli();
            // The logged count is of response lists before filtering. The time is measured from
            // processStartTime, which the first pass sets; both ends use the same UTC conversion.
            AppUtils.log(((ArrayList) fit.responseList).size() + " queries in " + (totalMillis - processStartMillis) + " ms");

            // Entries matched by the EMPTY_LIST_CHECK predicate are removed in place before the
            // lists are flattened.
            CollectionsKt.removeAll((List) fit.responseList, (kotlin.jvm.functions.Function1) WatchSyncCallbacks.Companion.getEMPTY_LIST_CHECK());
            ArrayList stepsList = new ArrayList();

            for (Object o : fit.responseList) {
                stepsList.addAll((List) o);
            }
            // Year is the primary key, descending because b is compared with a. ChainedComparator
            // wrappers built with 0, 1 and 2 are layered on it, and the outermost one sorts.
            Comparator comparator = (a, b) -> Integer.compare(((HourRecord) b).year, ((HourRecord) a).year);
            ChainedComparator comparatorsAndThenComparatorHourHR = new ChainedComparator(comparator, 0);
            ChainedComparator comparatorsAndThenComparatorDayHR = new ChainedComparator(comparatorsAndThenComparatorHourHR, 1);
            ChainedComparator comparatorsAndThenComparatorMonthHR = new ChainedComparator(comparatorsAndThenComparatorDayHR, 2);
            // Lists of zero or one record need no sort.
            if (stepsList.size() > 1) {
                Collections.sort(stepsList, comparatorsAndThenComparatorMonthHR);
            }

            Context context = AppPrefs.context;
            // Replaces any earlier hourRecords; only the records of this import remain.
            AppPrefs.hourRecords = new ArrayList();
            // Records are copied in sorted order.
            for (Object record : stepsList) {
                AppPrefs.hourRecords.add((HourRecord) record);
            }

            for (HourRecord record : (List<HourRecord>) AppPrefs.hourRecords) {
                String logLine = record.year + "-" + record.month + "-" + record.day + "-" + record.hour + ": " + record.steps + " / " + record.time;
                AppUtils.log(logLine);
            }

            Dispatchers dispatcher = Dispatchers.INSTANCE;
            // ImportFinishCoroutine runs on the IO dispatcher in a new scope that is not tied to
            // the activity's lifecycle; finishQueries returns without waiting for it.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ImportFinishCoroutine(fit, null));
        }
    }

    /**
     * Hands a UiTask built with 1 to the main thread, so this can be called from a background
     * callback.
     */
    public static final void postResult(GoogleFit fit) {
        fit.runOnUiThread(new UiTask(fit, 1));
    }

    /**
     * Dismisses the progress dialog first; an unset dialog raises Kotlin's uninitialized-property
     * exception. With an account, it then signs out of Google using email-requesting default
     * options like those used at sign-in, and DispatchAdapter handles completion.
     */
    public final void signOut() {
        Dialog alertDialog = this.alertDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
            throw null;
        }

        if (this.account != null) {
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
            Intrinsics.checkNotNullExpressionValue(signInOptions, "build(...)");
            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
            Intrinsics.checkNotNullExpressionValue(googleSignInClient, "getClient(...)");
            ((Task) googleSignInClient.signOut()).addOnCompleteListener(new DispatchAdapter(this, 1));
        }
    }

    // Reads the user's step count of the last hour
    public final void readSteps() {
        // The window runs from one hour before now to now. endMillis holds the earlier bound and
        // startMillis the later one, and they are passed in that order as start and end.
        long endMillis = LocalDateTime.now().minusHours(1L).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        endMillis -= this.unixEpoch.toInstant(ZoneOffset.ofTotalSeconds(0)).toEpochMilli();
        long startMillis = LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        startMillis -= this.unixEpoch.toInstant(ZoneOffset.ofTotalSeconds(0)).toEpochMilli();

        // enableServerQueries lets Fit read history from its server as well as the device.
        DataReadRequest request = (new DataReadRequest.Builder()).aggregate(DataType.AGGREGATE_STEP_COUNT_DELTA).bucketByTime(1, TimeUnit.HOURS).setTimeRange(endMillis, startMillis, TimeUnit.MILLISECONDS).enableServerQueries().build();
        Intrinsics.checkNotNullExpressionValue(request, "build(...)");

        // The account is refreshed here; without one, the dialog is closed through signOut and no
        // read is made.
        this.account = GoogleSignIn.getLastSignedInAccount(this);

        GoogleSignInAccount lastSignedInAccount = this.account;
        if (lastSignedInAccount == null) {
            signOut();
        } else {
            Intrinsics.checkNotNull(lastSignedInAccount);
            Task
                    successResponse =
                    Fitness.getHistoryClient(this, lastSignedInAccount).readData(request);

            FitReadCallback newLambda = new FitReadCallback(this, 0);
            // Success goes through SuccessCallbackAdapter to a FitReadCallback built with 0, and
            // failure goes to GoogleFitResultHandler, the class also registered for the sign-in
            // result.
            successResponse.addOnSuccessListener(new SuccessCallbackAdapter(0, newLambda)).addOnFailureListener(new GoogleFitResultHandler(this));
        }
    }

    /**
     * Issues every request of one yearly pass in a row, newest window first, without waiting for
     * earlier replies; each success reaches a FitReadCallback built with 1.
     */
    public final void readStepsInBatches() {
        // Google Fit starts the hourly buckets at the request's start, so the bounds are whole hours
        // (the current hour included) for each bucket to be one hour of the clock.
        long startMillis = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).plusHours(1).plusYears((long) (this.yearBatch*-1)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        startMillis -= this.unixEpoch.toInstant(ZoneOffset.ofTotalSeconds(0)).toEpochMilli();
        this.rangeEndMillis = startMillis;
        // The year's lower end is rangeEndMillis moved back one further year.
        long yearStartMillis = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).plusHours(1).plusYears((long) (this.yearBatch + 1) *-1).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        yearStartMillis -= this.unixEpoch.toInstant(ZoneOffset.ofTotalSeconds(0)).toEpochMilli();
        pendingCalls = 0;
        long endMillis;
        // On the oldest pass the year start lies before minStartMillis, so the pass stops at
        // minStartMillis; a year start only slightly above it is also replaced by minStartMillis.
        if (yearStartMillis < this.minStartMillis) {
            endMillis = this.minStartMillis;
        } else if (yearStartMillis - this.minStartMillis < 7889220000L) {  // if less than 3 months aquisition
            endMillis = this.minStartMillis;
        } else {
            endMillis = yearStartMillis;
        }
        // With 14 days this is 14 * 86,400,000 = 1,209,600,000 ms.
        long bulkMillis = (long) this.batchDays * 24 * 60 * 60 * 1000;
        long batchEndMillis = this.rangeEndMillis;
        startMillis = batchEndMillis - bulkMillis;

        // Example: a 365-day span over 14-day windows gives 26.07, rounded up to 27 requests, the
        // last one shorter.
        int apiCalls = (int) Math.ceil((double) (this.rangeEndMillis - endMillis) / bulkMillis);
        if (this.yearBatch == 0) this.totalBatchCalls = (int) Math.ceil((double) (this.rangeEndMillis - this.minStartMillis) / bulkMillis);
        AppUtils.log("YearDif:" + this.yearDif + ", YearBatch:" + this.yearBatch + ", batchApiCalls:" + this.totalBatchCalls);

        // Set only on the first pass, so finishQueries reports the time of the whole import.
        if (this.yearBatch == 0) this.processStartTime = LocalDateTime.now();

        DataReadRequest readRequest;
        for (int i = 0; i < apiCalls; ++i) {
            // Each window is startMillis to batchEndMillis; the first ends at rangeEndMillis.
            readRequest = (new DataReadRequest.Builder()).aggregate(DataType.AGGREGATE_STEP_COUNT_DELTA).bucketByTime(1, TimeUnit.HOURS).setTimeRange(startMillis, batchEndMillis, TimeUnit.MILLISECONDS).enableServerQueries().build();
            Intrinsics.checkNotNullExpressionValue(readRequest, "build(...)");
            // The next window ends 1 ms before this one starts, so adjacent windows never share a
            // boundary millisecond.
            batchEndMillis = startMillis - 1L;

            // A start that is already at or below the year's lower bound, or that stays above it after
            // a full step, moves a full step. Otherwise it is clamped to that bound.
            if (startMillis <= endMillis || startMillis - bulkMillis >= endMillis) {
                startMillis -= bulkMillis;
            } else {
                // Example: if the lower bound is 5 days below the current start, a full 14-day
                // step would pass it, so the next window starts exactly at the bound.
                startMillis = endMillis;
            }

            // The account must already be set here; checkNotNull throws if it is null.
            GoogleSignInAccount account = this.account;
            Intrinsics.checkNotNull(account);
            Task successResponse = Fitness.getHistoryClient(this, account).readData(readRequest);
            FitReadCallback newLambda = new FitReadCallback(this, 1);
            successResponse.addOnSuccessListener(new SuccessCallbackAdapter(1, newLambda));
        }
    }

    /**
     * Re-reads the signed-in account. If it already holds the permissions in fitnessOptions, it
     * reads the last hour at once; otherwise it requests them with request code 1, answered in
     * onActivityResult.
     */
    public final void checkPermissions() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        this.account = account;
        if (GoogleSignIn.hasPermissions(account, this.fitnessOptions)) {
            this.readSteps();
        } else {
            GoogleSignInAccount account2 = this.account;
            FitnessOptions options = this.fitnessOptions;
            if (options == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fitnessOptions");
                throw null;
            }

            GoogleSignIn.requestPermissions(this, 1, account2, options);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        GoogleFitResultHandler lambda;
        super.onCreate(bundle);

        this.setContentView(2131492894);
        lambda = new GoogleFitResultHandler(this);
        ActivityResultLauncher launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), lambda);
        Intrinsics.checkNotNullExpressionValue(launcher, "registerForActivityResult(...)");
        this.signInActivityResultLauncher = launcher;
        // unixEpoch and minStartMillis must be set before readSteps or readStepsInBatches run,
        // since both compute from them.
        this.unixEpoch = LocalDateTime.of(1970, 1, 1, 0, 0, 0);
        this.googleFitLaunchDate = LocalDateTime.of(2014, 9, 28, 0, 0, 0);
        // Both ends have no zone, so this equals the launch date's epoch ms at UTC.
        this.minStartMillis = Duration.between(this.unixEpoch, this.googleFitLaunchDate).toMillis();
        this.batchDays = 14;
        this.cancelled = false;
        this.batchSize = 6;

        // Only calendar years are compared, so the month of the year does not change the pass
        // count.
        this.yearDif = LocalDateTime.now().getYear() - this.googleFitLaunchDate.getYear();

        this.yearBatch = 0;

        this.progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        ProgressBar bar = this.progressBar;
        if (bar != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
            bar.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            bar.setIndeterminate(true);
        }

        this.alertDialogContainer = new LinearLayout(this);

        LinearLayout container = this.alertDialogContainer;
        if (container != null) {
            ProgressBar containerBar = this.progressBar;
            if (containerBar != null) {
                container.addView(containerBar);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("alertDialogContainer");
            throw null;
        }

        // Create the AlertDialog that shows the retrieving progress to the user
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(this.getResources().getString(2131886244));
        alertDialogBuilder.setMessage(this.getResources().getString(2131886202));
        LinearLayout dialogContainer = this.alertDialogContainer;
        if (dialogContainer != null) {
            alertDialogBuilder.setView(dialogContainer);
            this.alertDialog = alertDialogBuilder.create();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("alertDialogContainer");
            throw null;
        }

        // With both flags off, neither an outside touch nor the back key closes the dialog; code
        // such as signOut must dismiss it.
        this.alertDialog.setCanceledOnTouchOutside(false);
        Dialog alertDialog = this.alertDialog;
        if (alertDialog != null) {
            alertDialog.setCancelable(false);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
            throw null;
        }

        Dialog dialog = this.alertDialog;
        if (dialog != null) {
            dialog.show();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("alertDialog");
            throw null;
        }

        this.responseList = new ArrayList();
        this.responseList.clear();
        // Only the step-count delta type is requested; checkPermissions checks and requests access
        // with these options.
        FitnessOptions fitnessOptions = FitnessOptions.builder().addDataType(DataType.TYPE_STEP_COUNT_DELTA).build();
        Intrinsics.checkNotNullExpressionValue(fitnessOptions, "build(...)");
        this.fitnessOptions = fitnessOptions;

        // Check if the user previously signed in
        this.account = GoogleSignIn.getLastSignedInAccount(this);
        // Without an earlier sign-in, the account chooser is launched and its result goes to the
        // GoogleFitResultHandler registered above; otherwise permission checking starts directly.
        if (this.account == null) {
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
            Intrinsics.checkNotNullExpressionValue(signInOptions, "build(...)");
            GoogleSignInClient client = GoogleSignIn.getClient(this, signInOptions);
            Intrinsics.checkNotNullExpressionValue(client, "getClient(...)");
            ActivityResultLauncher signInLauncher = this.signInActivityResultLauncher;
            if (signInLauncher == null) {
                Intrinsics.throwUninitializedPropertyAccessException("signInActivityResultLauncher");
                throw null;
            } else {
                signInLauncher.launch(client.getSignInIntent());
            }
        } else {
            this.checkPermissions();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one checkPermissions passes to requestPermissions; readSteps runs
        // whatever resultCode came back.
        if (requestCode == 1) {
            this.readSteps();
        }
    }

    @Override
    public final void onDestroy() {
        // Adds nothing beyond the superclass teardown.
        super.onDestroy();
    }
}
