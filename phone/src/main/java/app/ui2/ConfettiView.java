/*
 * Draws celebration effects on top of its children: fireworks, ribbons and falling confetti, all
 * kept in lists that dispatchDraw reads on every frame while running is true. addFirework builds a
 * firework and either reuses the slot of a finished one or appends it; animateFirework precomputes
 * its line paths and posts an AnimationStarter for that slot. showOverlay can add a black overlay
 * and registers a ConfettiStartListener when no confetti or ribbons exist yet. The stop methods
 * cancel the relevant timers, fade darkView out and post a CelebrationTask once the fade ends.
 * Fireworks take their colours in turn from colors, using nextColorId.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class ConfettiView extends RelativeLayout {
    public static final int DEFAULT_COLOR_ID = 0;
    /**
     * addFirework reads colors[nextColorId] and wraps modulo colors.length, so the palette must
     * not be empty.
     */
    public Integer[] colors;
    public List<ConfettiPiece> confettiList;
    public List<Ribbon> ribbons;
    /**
     * Stays in the range 0 to colors.length - 1 through the modulo in addFirework; with the three
     * default colours it runs 0, 1, 2, 0.
     */
    public int nextColorId;
    /**
     * Full-size overlay that the stop methods fade to alpha 0; showOverlay replaces it with a new
     * black layout when animated.
     */
    public View darkView;
    /**
     * The four timers start null, and their getters throw while unset, so check the fields
     * themselves before use.
     */
    public Timer timerConfetti;
    public Timer timerRibbons;
    public Timer timerInvalidate;
    public Timer timerFireworks;
    /**
     * While false, dispatchDraw returns at once and draws neither the children nor any effect.
     */
    public boolean running;
    public long duration;
    /**
     * Length in ms of darkView's fade in stopConfetti, and also the delay before its
     * CelebrationTask runs.
     */
    public long animationDuration;
    public long timeInterval;
    /**
     * Fraction of a ribbon's path visible at one time; for example, 0.1 shows a tenth of the path.
     */
    public float length;
    public float particlesPerSecond;

    public List<Firework> fireworks;
    /**
     * Fade length and task delay in ms used by stopFireworks.
     */
    public long fireworkDuration;

    /**
     * Starts with three colours and empty effect lists; length, particlesPerSecond and
     * timeInterval stay 0 until resetDefaults is called.
     */
    public ConfettiView(Context context) {
        super(context);

        darkView = new View(context);
        colors = new Integer[]{
                Color.rgb(241, 72, 63),
                Color.rgb(1, 154, 222),
                Color.rgb(255, 182, 1)
        };
        fireworks = new ArrayList<>();
        fireworkDuration = 1000L;
        confettiList = new ArrayList<>();
        ribbons = new ArrayList<>();
        animationDuration = 5000L;
    }

    /**
     * Sets ribbon length 0.1, 30 particles per second and a 1000 ms interval.
     */
    public static final void resetDefaults(ConfettiView receiver) {
        Integer[] argIntArray;

        argIntArray = new Integer[]{};
        // The palette is replaced only by a non-empty array; the array built here is empty, so the
        // existing colours are kept.
        if (((argIntArray.length == 0) ^ true)) {
            receiver.colors = argIntArray;
        }
        receiver.length = 0.1f;
        receiver.particlesPerSecond = 30.0f;
        receiver.timeInterval = 1000L;
    }

    /**
     * Radius is random between width/5 and width/2. For a 1000 px wide view it lies between 200
     * and 500; with 350, the stroke for Short is between 350/20 = 17.5 and 350/15 ≈ 23.3, and for
     * other types between 23.3 and 35. The centre may fall anywhere in the view. Short gets 20 to
     * 29 lines, other types 10 to 14.
     */
    public static final void addFirework(ConfettiView receiver, Shape type) {
        int id;
        Paint paint;
        float radius;
        int i;

        // This index is right only when the firework is appended; a reused slot passes its own
        // index instead.
        id = receiver.fireworks.size();

        Firework Firework  = new Firework();
        Firework.paths = new ArrayList<Path>();
        Firework.paint = new Paint();
        // shape holds the Short constant for the comparisons below; the placeholder type set here
        // is overwritten with the argument before use.
        Shape shape = Shape.Short;
        Firework.animationEnded = false;
        Firework.type = shape;
        PointF point = new PointF(0.0f, 0.0f);
        Firework.circleCenter = point;
        Firework.radius = 0.0f;
        Firework.numberOfLines = 0;
        Firework.length = 0.0f;
        Firework.animationProgress = 0.0f;

        radius = (receiver.getWidth() / 5.0f);
        float length = (float) (Math.random() *
                ((receiver.getWidth() / 2.0f) - radius) + radius);
        Firework.radius = length;
        float x = (float) (Math.random() * receiver.getWidth());
        float y = (float) (Math.random() * receiver.getHeight());
        Firework.circleCenter = new PointF(x, y);
        Firework.type = type;
        // The int cast truncates, so Short yields 20 to 29 lines and other types 10 to 14.
        Firework.numberOfLines = (int) (type == shape ? (Math.random() * 10 + 20) : (Math.random() * 5 + 10));
        Firework.length = (Firework.radius / 2);
        paint = new Paint();
        paint.setColor(receiver.colors[receiver.nextColorId]);
        // Wraps after the last colour; with three colours the ids go 0, 1, 2, 0.
        receiver.nextColorId = (receiver.nextColorId + 1) % receiver.colors.length;

        double Double = type == shape ? Math.random() * ((length / 15) - (length / 20)) + (length / 20) : Math.random() * ((length / 10) - (length / 15)) + (length / 15);
        float fl = (float) Double;
        type = Firework.type;
        // Triangles are filled rather than stroked, so their stroke width is fixed at 1.
        if (type == Shape.Triangle) { fl = 1; }
        paint.setStrokeWidth(fl);
        type = Firework.type;
        paint.setStyle(type == Shape.Triangle ? Paint.Style.FILL : Paint.Style.STROKE);
        type = Firework.type;
        // Short lines end flat; the other types get rounded ends.
        paint.setStrokeCap(type == Shape.Short ? Paint.Cap.BUTT : Paint.Cap.ROUND);
        paint.setAlpha(255);
        Firework.paint = paint;

        // reuse the slot of a finished firework if there is one
        i = 0;
        int size = receiver.fireworks.size();
        if (size > 0) {
            do {
                // The first finished firework found is replaced by the new object, which has its
                // own empty paths list, so old paths are not carried over.
                if (receiver.fireworks.get(i).animationEnded) {
                    receiver.fireworks.set(i, Firework);
                    receiver.animateFirework(i);
                    return;
                }
            } while (++i < size);
        }
        // No finished slot exists, so the firework is appended at the index taken from the size
        // before adding.
        receiver.fireworks.add(Firework);
        receiver.animateFirework(id);

    }

    /**
     * For types other than Triangle, builds numberOfLines radial lines spaced evenly around the
     * centre. With 20 lines, line i points at angle i·2π/20. Triangles get no paths here, because
     * dispatchDraw builds them on each frame.
     */
    public final void animateFirework(int id) {
        PointF point, point2;

        if (fireworks.get(id).type != Shape.Triangle) {
            int lines = fireworks.get(id).numberOfLines;
            for (int i = 0; i < lines; i = i + 1) {
                Path path = new Path();
                // Setting length to radius makes the start offset radius - length equal 0, so each
                // line runs from the centre to the circle's edge; this replaces the radius/2 set
                // in addFirework.
                fireworks.get(id).length = fireworks.get(id).radius;
                float angle = (float) (i * Math.PI * 2.0f / fireworks.get(id).numberOfLines);
                point = fireworks.get(id).circleCenter;
                path.moveTo(
                        (fireworks.get(id).radius - fireworks.get(id).length) * (float) Math.cos(angle) + point.x,
                        (fireworks.get(id).radius - fireworks.get(id).length) * (float) Math.sin(angle) + point.y
                );
                point2 = fireworks.get(id).circleCenter;
                path.lineTo(
                        fireworks.get(id).radius * (float) Math.cos(angle) + point2.x,
                        fireworks.get(id).radius * (float) Math.sin(angle) + point2.y
                );
                fireworks.get(id).paths.add(path);
            }
        }
        // Posting defers the start to the view's message queue, after the paths above have been
        // added.
        post(
                new AnimationStarter(
                        this,
                        id,
                        0
                )
        );
    }

    /**
     * Does nothing while any confetti or ribbon exists, so a call made during a running effect is
     * ignored.
     */
    public final void showOverlay(long duration, boolean animated) {
        if (confettiList.isEmpty() && ribbons.isEmpty()) {
            if (animated) {
                darkView = new RelativeLayout(getContext());
                RelativeLayout relativeLayout = (RelativeLayout) darkView;
                // This local refers to the new overlay just stored in the field.
                View darkView = this.darkView;
                relativeLayout.setBackgroundColor(Color.BLACK);
                // The overlay starts fully transparent and covers the whole view once it is added.
                darkView.setAlpha(0.0f);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                darkView.setLayoutParams(layoutParams);
                addView(darkView);
            }

            // The listener receives the animated flag and duration, and runs when the view is next
            // laid out.
            addOnLayoutChangeListener(
                    new ConfettiStartListener(animated, this, duration)
            );
        }
    }

    /**
     * While running, draws the children first, then the fireworks, ribbons and confetti, each
     * layer painted over the one before.
     */
    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        super.dispatchDraw(canvas);
        // Called on every frame so that this view stays in front of its siblings.
        bringToFront();

        int size = fireworks.size();
        for (int i5 = 0; i5 < size; i5++) {
            Firework firework = fireworks.get(i5);
            // Read as a fraction from 0 to 1; it drives position, width and alpha below.
            float progress = firework.animationProgress;
            if (!firework.animationEnded) {
                Paint paint3 = new Paint();
                Shape type = firework.type;
                paint3.setColor(firework.paint.getColor());
                paint3.setStyle(firework.paint.getStyle());
                paint3.setStrokeCap(firework.paint.getStrokeCap());
                if (firework.type == Shape.Triangle) {
                    int lines = firework.numberOfLines;
                    for (int i2 = 0; i2 < lines; i2++) {
                        Path path2 = new Path();
                        float angle = (float) (i2 * Math.PI * 2.0f / firework.numberOfLines);
                        float fullRadius = firework.radius;
                        float halfRadius = fullRadius / 2;
                        firework.length = halfRadius;
                        double cos9 = angle;
                        if (progress < 0.5f) {
                            // first half: the triangle flies outwards
                            float animationProgress = 2 * progress;
                            path2.moveTo(
                                    (fullRadius - halfRadius) * animationProgress * (float) Math.cos(cos9)
                                            + firework.circleCenter.x,
                                    (firework.radius - firework.length) * animationProgress * (float) Math.sin(cos9)
                                            + firework.circleCenter.y);
                            // Worked example with radius 400 and progress 0.25, which gives 0.5:
                            // the base sits at 100 from the centre and the two outer corners at
                            // 200, on either side of the line by a fixed angle.
                            double tipRadius = firework.radius * animationProgress;
                            path2.lineTo(
                                    (float) (Math.cos(cos9 - 0.05235987755982988) * tipRadius + firework.circleCenter.x),
                                    (float) (Math.sin(cos9 - 0.05235987755982988) * tipRadius + firework.circleCenter.y));
                            path2.lineTo(
                                    (float) (Math.cos(cos9 + 0.05235987755982988) * tipRadius + firework.circleCenter.x),
                                    (float) (Math.sin(cos9 + 0.05235987755982988) * tipRadius + firework.circleCenter.y));
                            path2.lineTo(
                                    (firework.radius - firework.length) * animationProgress * (float) Math.cos(cos9)
                                            + firework.circleCenter.x,
                                    (firework.radius - firework.length) * animationProgress * (float) Math.sin(cos9)
                                            + firework.circleCenter.y);
                        } else {
                            // second half: the triangle keeps moving, narrows and fades out
                            float animationProgress2 = (progress - 0.5f) * 2;
                            // With radius 400 and progress 0.75, which gives 0.5, the outer
                            // distance is 0.25·400·0.5 + 400 = 450 and the base is at 250. The
                            // side offset halves, and alpha becomes round(0.5·255) = 128.
                            float animationProgress3 = 0.25f * fullRadius * animationProgress2 + fullRadius;
                            path2.moveTo(
                                    (animationProgress3 - halfRadius) * (float) Math.cos(cos9) + firework.circleCenter.x,
                                    (animationProgress3 - firework.length) * (float) Math.sin(cos9) + firework.circleCenter.y);
                            double spread = (1 - animationProgress2) * 0.05235987755982988;
                            path2.lineTo(
                                    (float) (Math.cos(cos9 - spread) * animationProgress3 + firework.circleCenter.x),
                                    (float) (Math.sin(cos9 - spread) * animationProgress3 + firework.circleCenter.y));
                            path2.lineTo(
                                    (float) (Math.cos(spread + cos9) * animationProgress3 + firework.circleCenter.x),
                                    (float) (Math.sin(spread + cos9) * animationProgress3 + firework.circleCenter.y));
                            path2.lineTo(
                                    (animationProgress3 - firework.length) * (float) Math.cos(cos9) + firework.circleCenter.x,
                                    (animationProgress3 - firework.length) * (float) Math.sin(cos9) + firework.circleCenter.y);
                            paint3.setAlpha(MathKt.roundToInt((1.0f - animationProgress2) * 255));
                        }
                        // round(progress·10) is 5 from about 0.45 up to just below 0.55, so each
                        // triangle is hidden around the switch between the two halves.
                        if (MathKt.roundToInt(progress * 10) == 5) {
                            paint3.setAlpha(0);
                        }
                        canvas.drawPath(path2, paint3);
                    }
                } else {
                    // Width shrinks with progress. With width 20 at progress 0.5, Short draws at
                    // 15 and the other types at 10; the other types reach 0 at progress 1. Alpha
                    // falls only to round(0.75·255) = 191.
                    float width = firework.paint.getStrokeWidth();
                    float one = 1;
                    paint3.setStrokeWidth((one - progress / (firework.type == Shape.Short ? 2 : 1)) * width);
                    paint3.setAlpha(MathKt.roundToInt((one - progress / 4) * 255));
                    // A line worn down to zero width is skipped; the other layers still draw.
                    if (paint3.getStrokeWidth() == 0.0f) {
                        continue;
                    }
                    List<Path> paths = firework.paths;
                    int pathCount = paths.size();
                    for (int seq = 0; seq < pathCount; seq++) {
                        Path path = new Path();
                        PathMeasure measure = new PathMeasure(paths.get(seq), false);
                        // The visible piece of each line slides outward. For a 400 px line with
                        // Short at progress 0.4, start is 400·0.4·0.975 = 156 and end is 400·0.6 =
                        // 240. The end reaches the tip once progress is 2/3.
                        float start = measure.getLength() * progress * (type == Shape.Short ? 0.975f : 0.6f);
                        float end = Math.min(progress * 1.5f, 1.0f);
                        measure.getSegment(start, measure.getLength() * end, path, true);
                        canvas.drawPath(path, paint3);
                    }
                }
            }
        }

        Paint ribbonPaint = new Paint();
        ribbonPaint.setStrokeWidth(15.0f);
        ribbonPaint.setStyle(Paint.Style.STROKE);
        ribbonPaint.setColor(colors[0]);
        for (Ribbon ribbon : ribbons) {
            Path path = new Path();
            PathMeasure measure = new PathMeasure(ribbon.path, false);
            float one = 1;
            // A window of width length moves along the path. With length 0.1 at progress 0.5,
            // start is 1.1·0.5 - 0.1 = 0.45 and end is 0.55. The window is empty at progress 0 and
            // at progress 1.
            float start = Math.max((one + length) * ribbon.animationProgress - length, 0.0f);
            float startLength = measure.getLength() * start;
            float end = Math.min((one + length) * ribbon.animationProgress, 1.0f);
            measure.getSegment(startLength, measure.getLength() * end, path, true);
            canvas.drawPath(path, ribbon.paint);
        }

        // drop confetti that left the view
        int i6 = 0;
        // The index only advances for a kept piece, because removing one shifts the next piece
        // into the current index. Pieces above the top edge are not removed.
        while (i6 < confettiList.size()) {
            ConfettiPiece piece = confettiList.get(i6);
            if (!(piece.position.x < -20.0f) && !(piece.position.x > getWidth() + 20)
                    && !(piece.position.y > getHeight() + 20)) {
                i6++;
                continue;
            }
            // A piece's timer must be set; otherwise its removal throws before the list is
            // changed.
            Timer timer = piece.timer;
            if (timer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("timer");
            }
            timer.cancel();
            confettiList.remove(i6);
        }

        int size5 = confettiList.size();
        for (int i3 = 0; i3 < size5; i3++) {
            ConfettiPiece confetti = confettiList.get(i3);
            Paint confettiPaint = new Paint();
            confettiPaint.setStyle(Paint.Style.FILL);
            confettiPaint.setColor(confetti.color);
            // Each piece is a 25×50 rectangle times scale, centred on position; at scale 1 its
            // corners are ±12.5 and ±25.
            float scale = confetti.scale;
            // corners of the piece around its position before rotation
            PointF topLeft = new PointF(-25 * scale / 2, scale * -50 / 2);
            PointF topRight = new PointF(25 * scale / 2, -50 * scale / 2);
            PointF bottomRight = new PointF(25 * scale / 2, scale * 50 / 2);
            PointF bottomLeft = new PointF(-25 * scale / 2, 50 * scale / 2);
            float cos = (float) Math.cos(confetti.rotation);
            float sin = (float) Math.sin(confetti.rotation);
            // Standard 2-D rotation by confetti.rotation in radians, then translation to position.
            // At rotation 0 the corners are unchanged.
            PointF point1 = new PointF(
                    topLeft.x * cos + confetti.position.x - topLeft.y * sin,
                    topLeft.x * sin + confetti.position.y + topLeft.y * cos);
            PointF point2 = new PointF(
                    topRight.x * cos + confetti.position.x - topRight.y * sin,
                    topRight.x * sin + confetti.position.y + topRight.y * cos);
            PointF point3 = new PointF(
                    bottomRight.x * cos + confetti.position.x - bottomRight.y * sin,
                    bottomRight.x * sin + confetti.position.y + bottomRight.y * cos);
            PointF point4 = new PointF(
                    bottomLeft.x * cos + confetti.position.x - bottomLeft.y * sin,
                    bottomLeft.x * sin + confetti.position.y + bottomLeft.y * cos);
            Path path = new Path();
            path.moveTo(point1.x, point1.y);
            path.lineTo(point2.x, point2.y);
            path.lineTo(point3.x, point3.y);
            path.lineTo(point4.x, point4.y);
            path.lineTo(point1.x, point1.y);
            canvas.drawPath(path, confettiPaint);
        }
    }

    /**
     * Timers are cancelled only when set, because their getters throw on null. CelebrationTask
     * with code 5 is posted to the main looper for when darkView's fade ends. A cancelled Timer
     * accepts no new tasks.
     */
    public final void stopConfetti() {
        if (timerConfetti != null) getTimerConfetti().cancel();
        if (timerRibbons != null) getTimerRibbons().cancel();
        darkView.animate().alpha(0.0f).setDuration(animationDuration).setListener(null);
        new Handler(Looper.getMainLooper()).postDelayed(new CelebrationTask(this,5), animationDuration);
    }

    /**
     * Follows the same steps as stopConfetti, but cancels only timerFireworks, fades over
     * fireworkDuration and posts CelebrationTask with code 7.
     */
    public final void stopFireworks() {
        if (timerFireworks != null) getTimerFireworks().cancel();
       darkView.animate().alpha(0.0f).setDuration(fireworkDuration).setListener(null);
       new Handler(Looper.getMainLooper()).postDelayed(new CelebrationTask(this,7), fireworkDuration);
    }


    public final long getAnimationDuration() {
        return animationDuration;
    }

    public final void setAnimationDuration(long value) {
        animationDuration = value;
    }

    public final Integer[] getColors() {
        return colors;
    }

    /**
     * addFirework reads colors[nextColorId] before wrapping, so a shorter array while nextColorId
     * points past its end makes the next firework throw.
     */
    public final void setColors(Integer[] value) {
        colors = value;
    }

    public final List<ConfettiPiece> getConfettiList() {
        return confettiList;
    }

    public final void setConfettiList(List<ConfettiPiece> value) {
        confettiList = value;
    }

    public final View getDarkView() {
        return darkView;
    }

    public final void setDarkView(View value) {
        darkView = value;
    }

    public final long getDuration() {
        return duration;
    }

    public final void setDuration(long value) {
        duration = value;
    }

    public final List<Firework> getFireworks() {
        return fireworks;
    }

    public final void setFireworks(List<Firework> value) {
        fireworks = value;
    }

    public final long getFireworkDuration() {
        return fireworkDuration;
    }

    public final void setFireworkDuration(long value) {
        fireworkDuration = value;
    }

    public final float getLength() {
        return length;
    }

    public final void setLength(float value) {
        length = value;
    }

    public final int getNextColorId() {
        return nextColorId;
    }

    public final void setNextColorId(int value) {
        nextColorId = value;
    }

    public final float getParticlesPerSecond() {
        return particlesPerSecond;
    }

    public final void setParticlesPerSecond(float value) {
        particlesPerSecond = value;
    }

    public final List<Ribbon> getRibbons() {
        return ribbons;
    }

    public final void setRibbons(List<Ribbon> value) {
        ribbons = value;
    }

    public final long getTimeInterval() {
        return timeInterval;
    }

    public final void setTimeInterval(long value) {
        timeInterval = value;
    }

    /**
     * Throws Kotlin's UninitializedPropertyAccessException instead of returning null; the other
     * timer getters behave the same way.
     */
    public final Timer getTimerConfetti() {
        Timer timer = this.timerConfetti;
        if (timer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timerConfetti");
        }
        return timer;
    }

    public final void setTimerConfetti(Timer value) {
        timerConfetti = value;
    }

    public final Timer getTimerFireworks() {
        Timer timer = this.timerFireworks;
        if (timer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timerFireworks");
        }
        return timer;
    }

    public final void setTimerFireworks(Timer value) {
        timerFireworks = value;
    }

    public final Timer getTimerInvalidate() {
        Timer timer = this.timerInvalidate;
        if (timer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timerInvalidate");
        }
        return timer;
    }

    public final void setTimerInvalidate(Timer value) {
        timerInvalidate = value;
    }

    public final Timer getTimerRibbons() {
        Timer timer = this.timerRibbons;
        if (timer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timerRibbons");
        }
        return timer;
    }

    public final void setTimerRibbons(Timer value) {
        timerRibbons = value;
    }
}
