/*
 * Bundles the drawing state of one firework (its paths, paint, shape, center, radius, line count,
 * line length, animation progress and end flag) as public mutable fields, with equals, hashCode
 * and toString that each go field by field.
 */
package app.ui2;

import android.graphics.Paint;
import android.graphics.PointF;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Firework {
    public List paths;
    public Paint paint;
    public boolean animationEnded;
    public Shape type;
    public PointF circleCenter;
    public float radius;
    public int numberOfLines;
    public float length;
    public float animationProgress;

    /**
     * Compares fields in declaration order and returns false at the first difference. Object
     * fields go through Intrinsics.areEqual, which accepts nulls. Floats go through Float.compare,
     * so two NaN radii count as equal while 0.0f and -0.0f do not.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Firework)) {
            return false;
        }
        Firework firework = (Firework)o;
        if (!Intrinsics.areEqual(this.paths, firework.paths)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.paint, firework.paint)) {
            return false;
        }
        if (this.animationEnded != firework.animationEnded) {
            return false;
        }
        if (this.type != firework.type) {
            return false;
        }
        if (!Intrinsics.areEqual(this.circleCenter, firework.circleCenter)) {
            return false;
        }
        if (Float.compare(this.radius, firework.radius) != 0) {
            return false;
        }
        if (this.numberOfLines != firework.numberOfLines) {
            return false;
        }
        if (Float.compare(this.length, firework.length) != 0) {
            return false;
        }
        return Float.compare(this.animationProgress, firework.animationProgress) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order as h = h * 31 + fieldHash, starting from paths. If
        // paths hashes to 1 and paint to 2, n is (1 * 31 + 2) * 31 = 1023 before the flag is
        // added. Float.hashCode treats floats as equal exactly when Float.compare does, which
        // keeps this consistent with equals.
        int n = (this.paths.hashCode() * 31 + this.paint.hashCode()) * 31;
        return Float.hashCode(this.animationProgress) + (Float.hashCode(this.length) + ((Float.hashCode(this.radius) + (this.circleCenter.hashCode() + (this.type.hashCode() + (Boolean.hashCode(this.animationEnded) + n) * 31) * 31) * 31) * 31 + this.numberOfLines) * 31) * 31;
    }

    @Override
    public final String toString() {
        List _paths = paths;
        Paint _paint = paint;
        boolean _animationEnded = animationEnded;
        Shape _type = type;
        PointF _circleCenter = circleCenter;
        float _radius = radius;
        int _numberOfLines = numberOfLines;
        float _length = length;
        float _animationProgress = animationProgress;
        return "Firework(paths=" + _paths + ", paint=" + _paint + ", animationEnded=" + _animationEnded + ", type=" + _type + ", circleCenter=" + _circleCenter + ", radius=" + _radius + ", numberOfLines=" + _numberOfLines + ", length=" + _length + ", animationProgress=" + _animationProgress + ")";
    }
}
