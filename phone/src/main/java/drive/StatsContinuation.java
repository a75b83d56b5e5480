package drive;

public final class StatsContinuation extends l1.c_2 {
    public DriveSyncHelper holder;
    public Object result;
    public int label;
    public final DriveSyncHelper owner;

    public StatsContinuation(DriveSyncHelper driveSyncHelper, j1.e_2 completion) {
        super(completion);
        this.owner = driveSyncHelper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label, then re-enters writeFile with null arguments, passing this
        // continuation to carry its state.
        this.label |= Integer.MIN_VALUE;
        return DriveSyncHelper.writeFile(this.owner, null, null, null, this);
    }
}
