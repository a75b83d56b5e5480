package data;

import android.content.Context;

/**
 * The accelerometer step detector's state, stepped by WatchMotionService.onSensorChanged: rings of
 * recent samples, the velocity threshold and the walking confirmation.
 */
public final class StepDetector {
    public final int accelRingSize = 50;
    public final int velRingSize = 10;
    public final float[] accelRingX = new float[accelRingSize];
    public final float[] accelRingY = new float[accelRingSize];
    public final float[] accelRingZ = new float[accelRingSize];
    public final float[] velRing = new float[velRingSize];
    public int accelRingCounter;
    public int velRingCounter;
    public float stepThreshold = 15.0f;
    public float oldVelocityEstimate;
    public long lastStepTimeNs;
    public final long stepDelayNs = 250000000;
    public boolean walking;
    public int pendingSteps;
    public final int stepsToConfirm = 10;

    public StepDetector(Context context) {
    }
}
