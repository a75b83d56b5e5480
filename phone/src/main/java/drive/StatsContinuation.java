/*
 * Holds the paused state of DriveSyncHelper.writeFile between suspensions: the helper, the last
 * result and a label.
 */
package drive;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StatsContinuation extends ContinuationImpl {
    public DriveSyncHelper holder;
    public Object result;
    public int label;
    public final DriveSyncHelper owner;

    public StatsContinuation(DriveSyncHelper driveSyncHelper, Continuation completion) {
        super(completion);
        this.owner = driveSyncHelper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label before re-entering writeFile with this continuation and null
        // for its other three arguments.
        this.label |= Integer.MIN_VALUE;
        return DriveSyncHelper.writeFile(this.owner, null, null, null, this);
    }
}
