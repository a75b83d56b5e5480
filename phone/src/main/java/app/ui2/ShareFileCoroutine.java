/*
 * Shares the app's data file from a fragment as a coroutine body that never suspends. It builds an
 * ActivityHost from the fragment's context, calls saveData on it, reads its file URI and offers an
 * ACTION_SEND chooser with that URI as the stream. create copies the fragment into a fresh
 * instance for each run, and invoke runs that copy at once.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.seldara.ActivityTracker.Interface.FragmentSettings;

import app.billing2.AppPrefs;
import util.AppUtils;
import kotlin.ResultKt;
import storage.ActivityHost;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

public final class ShareFileCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FragmentSettings settings;

    public ShareFileCoroutine(FragmentSettings settings, Continuation continuation) {
        // Arity 2 matches Function2: the coroutine scope and the continuation.
        super(2, continuation);
        this.settings = settings;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ShareFileCoroutine(this.settings, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShareFileCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ActivityHost activityHost;
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed result is a failure; invoke always starts the body with Unit.
        ResultKt.throwOnFailure(obj);
        Fragment fragment = this.settings;
        Context context = fragment.getContext();
        if (context != null) {
            activityHost = new ActivityHost(context);
        } else {
            activityHost = null;
        }
        // activityHost is null when the fragment has no context, and the save and the URI lookup
        // are both skipped then.
        if (activityHost != null) {
            activityHost.saveData("", AppPrefs.lock, false);
        }
        Uri fileUri = activityHost != null ? activityHost.getFileUri() : null;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/xml");
        intent.putExtra("android.intent.extra.STREAM", fileUri);
        // The receiving app may read the stream URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            fragment.startActivity(Intent.createChooser(intent, fragment.getResources().getString(2131886178)));
        } catch (Exception e) {
            AppUtils.log("Email exception: " + e);
        }
        return Unit.INSTANCE;
    }
}
