package app.ui2;

import android.graphics.PointF;

import java.util.Timer;

/**
 * One falling confetti piece of ConfettiView. CelebrationTask sets where it starts and how it
 * flies; its own timer moves it (TimerTaskRunner mode 2), and ConfettiView draws it as a 25 x 50
 * px rectangle times scale, turned by rotation (radians).
 */
public final class ConfettiPiece {
    public PointF position;
    public int color;
    public float speed;
    public float angle;
    public float wobble;
    public float tilt;
    public float tiltOffset;
    public float scale = 1.0f;
    public float rotation;
    /** Radians per second. */
    public float rotationSpeed = 3.0f;
    public float wobbleSpeed = 2.0f;
    public Timer timer;
}
