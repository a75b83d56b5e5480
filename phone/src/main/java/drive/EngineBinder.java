/*
 * Binder carrying a MotionService so a client that receives it can reach the service object
 * directly; a null service is rejected.
 */
package drive;

import android.os.Binder;

import com.seldara.ActivityTracker.Engine.MotionService;
import kotlin.jvm.internal.Intrinsics;

public final class EngineBinder extends Binder {
    public final MotionService service;

    public EngineBinder(MotionService motionService) {
        super();
        Intrinsics.checkNotNullParameter(motionService, "service");
        this.service = motionService;
    }
}
