/*
 * Adapts a Kotlin one-argument function into a Play Services OnSuccessListener. Every kind, 0 to 4
 * and the default, does the same thing: it checks that the callback is non-null and passes the
 * task result to it unchanged. kind only picks a branch and never changes the behaviour, and the
 * callback's return value is dropped.
 */
package drive;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public final class SuccessCallbackAdapter implements OnSuccessListener {
    public final int kind;
    public final Function1 callback;

    public SuccessCallbackAdapter(int i3, Function1 function1) {
        this.kind = i3;
        this.callback = function1;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                Function1 function1 = this.callback;
                // Throws under the name $tmp0 if callback is null, so a missing callback fails
                // only when the task succeeds, not at construction.
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                function1.invoke(obj);
                return;
            case 1:
                Function1 function12 = this.callback;
                Intrinsics.checkNotNullParameter(function12, "$tmp0");
                function12.invoke(obj);
                return;
            case 2:
                Function1 function13 = this.callback;
                Intrinsics.checkNotNullParameter(function13, "$tmp0");
                function13.invoke(obj);
                return;
            case 3:
                Function1 function14 = this.callback;
                Intrinsics.checkNotNullParameter(function14, "$tmp0");
                function14.invoke(obj);
                return;
            case 4:
                Function1 function15 = this.callback;
                Intrinsics.checkNotNullParameter(function15, "$tmp0");
                function15.invoke(obj);
                return;
            default:
                Function1 function16 = this.callback;
                Intrinsics.checkNotNullParameter(function16, "$tmp0");
                function16.invoke(obj);
                return;
        }
    }
}
