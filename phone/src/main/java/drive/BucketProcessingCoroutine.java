/*
 * Turns one Google Fit aggregate read response into a list of hourly step records, appends that
 * list to the GoogleFit screen's shared responseList, then decides whether the whole import has
 * ended. All of this runs while holding googleFit.lock, so responses that arrive at the same time
 * append and count one at a time. The import ends in one of two ways. Either the number of stored
 * lists reaches totalBatchCalls, or pendingCalls, which this code bumps for each response with no
 * steps, reaches batchSize; that second case also cancels the background job.
 */
package drive;

import kotlinx.coroutines.Job;

import com.seldara.ActivityTracker.Engine.GoogleFit;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.result.DataReadResponse;

import java.time.LocalDateTime;
import java.time.temporal.ChronoField;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Triple;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * The coroutine body never returns COROUTINE_SUSPENDED, so each run goes straight through the
 * buckets and returns Unit.
 */
public final class BucketProcessingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GoogleFit fit;
    public final DataReadResponse response;

    public BucketProcessingCoroutine(GoogleFit googleFit, DataReadResponse dataReadResponse, Continuation continuation) {
        super(2, continuation);
        this.fit = googleFit;
        this.response = dataReadResponse;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new BucketProcessingCoroutine(this.fit, this.response, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the given continuation and runs its body at once; the
        // scope argument is only cast.
        BucketProcessingCoroutine bucketProcessingCoroutine = (BucketProcessingCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        bucketProcessingCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the value it resumed with is a failure result, so a failed start never
        // reaches the bucket loop.
        ResultKt.throwOnFailure(obj);
        GoogleFit googleFit = this.fit;
        Object lock = googleFit.lock;
        DataReadResponse dataReadResponse = this.response;
        synchronized (lock) {
            List<Bucket> buckets = dataReadResponse.getBuckets();
            Intrinsics.checkNotNullExpressionValue(buckets, "getBuckets(...)");
            ArrayList arrayList = new ArrayList();
            int size = ((Collection) buckets).size();
            // stays true while no bucket of this response holds any steps
            boolean noSteps = true;
            for (int i3 = 0; i3 < size; i3++) {
                Bucket bucket = buckets.get(i3);
                Intrinsics.checkNotNullExpressionValue(bucket, "get(...)");
                // toStepSample yields a triple of start time, step count and duration for this
                // bucket.
                Triple stepSample = GoogleFit.toStepSample(googleFit, bucket);
                long start = ((Number) stepSample.getFirst()).longValue();
                int steps = ((Number) stepSample.getSecond()).intValue();
                long duration = ((Number) stepSample.getThird()).longValue();
                if (steps > 0) {
                    // Adding start as milliseconds to 1970-01-01T00:00 treats it as epoch millis
                    // with no zone offset applied; for example, a start of 3,600,000 gives hour 1
                    // on day 1.
                    LocalDateTime time = LocalDateTime.of(1970, 1, 1, 0, 0, 0)
                            .plus(start, ChronoField.MILLI_OF_DAY.getBaseUnit());
                    // Inserting at index 0 reverses the bucket order, so the last bucket with
                    // steps ends up first. The duration is turned into minutes, so 1,800,000 gives
                    // 30.0, and the second argument is always 0 here.
                    arrayList.add(0, new HourRecord(steps, 0, duration / 1000.0f / 60.0f, time.getHour(), time.getDayOfMonth(), time.getDayOfWeek().getValue(), time.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear()), time.getMonthValue(), time.getYear()));
                    noSteps = false;
                }
            }
            ArrayList responseList = googleFit.responseList;
            if (responseList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("responseList");
                throw null;
            }
            // The list is appended even when empty, so every response counts toward
            // totalBatchCalls.
            responseList.add(arrayList);
            ArrayList responseList2 = googleFit.responseList;
            if (responseList2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("responseList");
                throw null;
            }
            // Logs progress as stored lists over expected calls, e.g. "3 / 12".
            AppUtils.log(responseList2.size() + " / " + googleFit.totalBatchCalls);
            GoogleFit.postResult(googleFit);
            // UiTask kind 2 creates a new Timer on the UI thread that calls postResult and
            // finishQueries every 5 seconds.
            googleFit.runOnUiThread(new UiTask(googleFit, 2));
            // A response whose buckets all had zero steps counts toward the early stop.
            if (noSteps) {
                googleFit.pendingCalls++;
            }
            // Early stop: with a batchSize of 5, the fifth stepless response cancels the
            // background job, switches the dialog to the please-wait text and finishes. Only an
            // exact match triggers this.
            if (googleFit.pendingCalls == googleFit.batchSize) {
                Job backgroundTask = googleFit.backgroundTask;
                if (backgroundTask == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("backgroundTask");
                    throw null;
                }
                backgroundTask.cancel(null);
                googleFit.cancelled = true;
                googleFit.runOnUiThread(new UiTask(googleFit, 4));
                GoogleFit.postResult(googleFit);
                googleFit.finished = true;
                GoogleFit.finishQueries(googleFit);
            }
            ArrayList responseList3 = googleFit.responseList;
            if (responseList3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("responseList");
                throw null;
            }
            // Normal completion, once every batch call has answered. This check runs even when the
            // early-stop block above already finished, so both can fire for the same response.
            if (responseList3.size() == googleFit.totalBatchCalls) {
                GoogleFit.postResult(googleFit);
                googleFit.finished = true;
                GoogleFit.finishQueries(googleFit);
            }
        }
        return Unit.INSTANCE;
    }
}
