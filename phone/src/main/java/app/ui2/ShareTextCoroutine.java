/*
 * Shares the app's data file together with a subject and body text, as a coroutine body that never
 * suspends. It returns at once when the fragment has no context. Otherwise it saves through an
 * ActivityHost, takes its file URI and starts an ACTION_SEND chooser carrying the subject, the
 * text and the stream. create copies the fragment into a fresh instance for each run, and invoke
 * passes Unit to that copy's invokeSuspend.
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

public final class ShareTextCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FragmentSettings settings;

    public ShareTextCoroutine(FragmentSettings settings, Continuation continuation) {
        // Arity 2 matches Function2: the coroutine scope and the continuation.
        super(2, continuation);
        this.settings = settings;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ShareTextCoroutine(this.settings, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShareTextCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed result is a failure; on the start made by invoke it is Unit.
        ResultKt.throwOnFailure(obj);
        Fragment fragment = this.settings;
        Context context = fragment.getContext();
        // getContext() is null once the fragment is detached. Nothing is shared then and the
        // coroutine completes with Unit.
        if (context == null) {
            return Unit.INSTANCE;
        }
        ActivityHost activityHost = new ActivityHost(context);
        activityHost.saveData("", AppPrefs.lock, false);
        Uri fileUri = activityHost.getFileUri();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/xml");
        // Subject and body come from string resources, and the file URI goes in EXTRA_STREAM
        // alongside them.
        intent.putExtra("android.intent.extra.SUBJECT", fragment.getResources().getString(2131886168));
        intent.putExtra("android.intent.extra.TEXT", fragment.getResources().getString(2131886169));
        intent.putExtra("android.intent.extra.STREAM", fileUri);
        // The chosen app may read the stream URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            fragment.startActivity(Intent.createChooser(intent, fragment.getResources().getString(2131886178)));
        } catch (Exception e) {
            AppUtils.log("Email exception: " + e);
        }
        return Unit.INSTANCE;
    }
}
