/*
 * Holds the state of one ribbon: its path, stroke paint, animation progress and finished flag.
 * Equality and hashing compare every field.
 */
package app.ui2;

import android.graphics.Paint;
import android.graphics.Path;

import java.util.Objects;

public final class Ribbon {
    public Path path;
    public Paint paint;
    public float animationProgress;
    public boolean animationEnded;

    public Ribbon() { }

    @Override
    public boolean equals(final Object other) {
        // Objects.equals treats two null paths or paints as equal, so unset ribbons can still be
        // compared.
        if (this == other) {
            return true;
        } else if (!(other instanceof Ribbon)) {
            return false;
        } else {
            final Ribbon ribbon = (Ribbon)other;

            if (!Objects.equals(this.path, ribbon.path)) {
                return false;
            } else if (!Objects.equals(this.paint, ribbon.paint)) {
                return false;
            } else if (Float.compare(this.animationProgress, ribbon.animationProgress) != 0) {
                return false;
            } else {
                return this.animationEnded == ribbon.animationEnded;
            }
        }
    }

    @Override
    public int hashCode() {
        // path and paint are dereferenced directly here, so both must be non-null before hashing.
        int result = this.path.hashCode();
        result = result * 31 + this.paint.hashCode();
        // animationProgress is part of the hash, so a ribbon hashes differently as its animation
        // advances, and should not be used as a hash key while it animates.
        result = result * 31 + Float.hashCode(this.animationProgress);
        return result * 31 + Boolean.hashCode(this.animationEnded);
    }

    @Override
    public String toString() {
        return "Ribbon(path=" + this.path + ", paint=" + this.paint + ", animationProgress=" + this.animationProgress + ", animationEnded=" + this.animationEnded + ")";
    }
}
