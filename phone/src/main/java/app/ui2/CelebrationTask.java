/*
 * Does one step of the confetti, ribbon or firework celebration in a ConfettiView, chosen by the
 * mode. Mode 0 spawns one confetti piece per palette color, each moved by its own Timer. Mode 1
 * builds a random ribbon path, stores it in a free or new slot and posts an AnimationStarter for
 * that slot. Mode 3 adds two random fireworks, or defers them to layout. The remaining modes check
 * completion or hand a stop call to ViewActionRunner on the main thread.
 */
package app.ui2;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import drive.TimerTaskRunner;
import kotlin.random.Random;

/**
 * TimerTask run on a Timer thread or posted to the main looper; the mode picks the step. Modes 2, 4 and 6 and the default only
 * post a stop call to the main looper. Modes 5 and 7 poll until every entry is done, then clear
 * the list and reset running.
 */
public final class CelebrationTask extends TimerTask {
    public final int mode;
    public final ConfettiView view;

    public CelebrationTask(ConfettiView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        ConfettiView view = this.view;
        switch (mode) {
            case 0:
                // Each palette entry yields one piece, so the piece count equals colors.length. An
                // empty palette adds nothing.
                Integer[] colors = view.getColors();
                int length = colors.length;

                for(int index = 0; index < length; ++index) {
                    int color = colors[index].intValue();
                    ConfettiPiece confetti = new ConfettiPiece();
                    confetti.position = new PointF(0.0F, 0.0F);
                    confetti.color = -65536;
                    confetti.speed = 600.0F;
                    confetti.angle = 4.712389F;
                    confetti.wobble = 2.0F;
                    confetti.tilt = 0.75F;
                    confetti.tiltOffset = -0.25F;
                    float width = (float)view.getWidth();
                    Random random = Random.Default;
                    // startX is uniform across the current width. A view that is not laid out yet
                    // has width 0, so every piece starts at x 0.
                    float startX = random.nextFloat() * width;
                    PointF start = new PointF(startX, 0.0F);
                    float speed = confetti.speed;
                    // Each jitter term is nextFloat() mapped from [0, 1) to [-1, 1) and then
                    // scaled. Speed lands in [550, 650), so a draw of 0.25 gives 600 + (-0.5 × 50)
                    // = 575. By the same steps wobble lands in [-1, 5) and tilt in [0.25, 1.25).
                    confetti.speed = speed + (random.nextFloat() * 2.0F - 1.0F) * 50.0F;
                    float angle = confetti.angle;
                    confetti.angle = angle + (random.nextFloat() * 2.0F - 1.0F) * 0.7853982F;
                    float wobble = confetti.wobble;
                    confetti.wobble = wobble + (random.nextFloat() * 2.0F - 1.0F) * 3.0F;
                    float tilt = confetti.tilt;
                    confetti.tilt = tilt + (random.nextFloat() * 2.0F - 1.0F) * 0.5F;
                    confetti.position = start;
                    confetti.color = color;
                    confetti.timer = new Timer();
                    // Each piece gets its own Timer that runs TimerTaskRunner mode 2 on it at a
                    // fixed rate of 10 ms, with no initial delay, so about 100 ticks a second per
                    // piece.
                    confetti.timer.scheduleAtFixedRate(new TimerTaskRunner(confetti, 2), 0L, 10L);
                    view.getConfettiList().add(confetti);
                }

                return;
            case 1:
                // size is read before the new ribbon exists, so it is exactly the index the ribbon
                // gets if it is appended at the end.
                int size = view.ribbons.size();
                Path path = new Path();
                // The path starts 7.5 px above the top, at 10% to 90% of the width, and ends 7.5
                // px below the bottom in the same horizontal band. For a width of 1000, start and
                // end x fall between 100 and 900. Control-point x values range over -0.5 to 1.5 of
                // the width and may lie off screen. Their y values lie at 10% to 40% and 60% to
                // 90% of the height.
                path.moveTo((float)view.getWidth() * (float)(Math.random() * 0.8 + 0.1), -7.5F);
                float width = (float)view.getWidth();
                path.cubicTo(width * (float)(Math.random() * 2.0 - 0.5), (float)view.getHeight() * (float)(Math.random() * 0.3 + 0.1), (float)view.getWidth() * (float)(Math.random() * 2.0 - 0.5), (float)view.getHeight() * (float)(Math.random() * 0.3 + 0.6), (float)view.getWidth() * (float)(Math.random() * 0.8 + 0.1), (float)view.getHeight() + 7.5F);
                new Path();
                Paint initialPaint = new Paint();
                Ribbon ribbon = new Ribbon();
                ribbon.paint = initialPaint;
                ribbon.animationProgress = 0.0F;
                ribbon.animationEnded = false;
                ribbon.path = path;
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(view.colors[view.nextColorId].intValue());
                paint.setStrokeWidth(15.0F);
                // The color index advances round-robin. With four colors, an index of 3 paints
                // this ribbon with colors[3] and then wraps to 0.
                view.nextColorId = (view.nextColorId + 1) % view.colors.length;
                ribbon.paint = paint;
                int ribbonCount = view.ribbons.size();

                // Reuse the slot of a ribbon whose animation has finished
                for(int slot = 0; slot < ribbonCount; ++slot) {
                    if (((Ribbon)view.ribbons.get(slot)).animationEnded) {
                        view.ribbons.set(slot, ribbon);
                        // The reused slot index goes to the animator so its end listener marks
                        // this new ribbon, not the old one.
                        view.post(new AnimationStarter(view, slot, 1));
                        return;
                    }
                }

                view.ribbons.add(ribbon);
                view.post(new AnimationStarter(view, size, 1));
                return;
            case 2:
                (new Handler(Looper.getMainLooper())).post(new ViewActionRunner(view, 0));
                return;
            case 3:
                int defaultColorId = ConfettiView.DEFAULT_COLOR_ID;
                // The body runs twice. A laid-out view gets two fireworks at once, while a
                // zero-size view gets two LayoutReadyListeners that each add one firework at the
                // next layout.
                for(int attempt = 0; attempt < 2; ++attempt) {
                    if (view.getWidth() > 0 && view.getHeight() > 0) {
                        Shape[] values = Shape.values();
                        // nextInt(0, 3) excludes 3, so only the first three Shape constants are
                        // ever drawn, and Shape must declare at least three.
                        ConfettiView.addFirework(view, values[Random.Default.nextInt(0, 3)]);
                    } else {
                        view.addOnLayoutChangeListener(new LayoutReadyListener(view));
                    }
                }

                return;
            case 4:
                (new Handler(Looper.getMainLooper())).post(new ViewActionRunner(view, 1));
                return;
            case 5:
                // Check again later while any ribbon is still animating
                Iterator ribbonIterator = view.getRibbons().iterator();

                // Clearing happens only once every ribbon has animationEnded set; an empty list
                // clears at once. Otherwise the mode 6 stop is posted to the main looper after
                // 1000 ms.
                do {
                    if (!ribbonIterator.hasNext()) {
                        view.getRibbons().clear();
                        view.running = false;
                        return;
                    }
                } while(((Ribbon)ribbonIterator.next()).animationEnded);

                (new Handler(Looper.getMainLooper())).postDelayed(new CelebrationTask(view, 6), 1000L);
                return;
            case 6:
                (new Handler(Looper.getMainLooper())).post(new ViewActionRunner(view, 2));
                return;
            case 7:
                // Check again later while any firework is still animating
                Iterator fireworkIterator = view.getFireworks().iterator();

                // Fireworks count as finished by animationProgress reaching 1.0, not by
                // animationEnded. If any is below 1.0, the mode 8 stop is posted after 1000 ms.
                do {
                    if (!fireworkIterator.hasNext()) {
                        view.getFireworks().clear();
                        view.running = false;
                        return;
                    }
                } while(!(((Firework)fireworkIterator.next()).animationProgress < 1.0F));

                (new Handler(Looper.getMainLooper())).postDelayed(new CelebrationTask(view, 8), 1000L);
                return;
            default:
                (new Handler(Looper.getMainLooper())).post(new ViewActionRunner(view, 3));
        }

    }
}
