/*
 * Compares with a wrapped comparator first and breaks ties on one HourRecord field chosen by kind:
 * 0 by month, 1 by day, any other value by hour. Ties come out in descending order, because the
 * second record's value is compared against the first's.
 */
package drive;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ChainedComparator implements Comparator {
    public final int kind;
    public final Comparator delegate;

    public ChainedComparator(Comparator comparator, int i3) {
        this.kind = i3;
        this.delegate = comparator;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int i3 = this.kind;
        Comparator comparator = this.delegate;
        switch (i3) {
            case 0:
                int compare = comparator.compare(obj, obj2);
                // Example: on a tie between months 3 and 5, compareValues(5, 3) is positive, so
                // the month-5 record sorts first.
                return compare == 0 ? ComparisonsKt.compareValues(Integer.valueOf(((HourRecord) obj2).month), Integer.valueOf(((HourRecord) obj).month)) : compare;
            case 1:
                int compare2 = comparator.compare(obj, obj2);
                return compare2 == 0 ? ComparisonsKt.compareValues(Integer.valueOf(((HourRecord) obj2).day), Integer.valueOf(((HourRecord) obj).day)) : compare2;
            default:
                int compare3 = comparator.compare(obj, obj2);
                return compare3 == 0 ? ComparisonsKt.compareValues(Integer.valueOf(((HourRecord) obj2).hour), Integer.valueOf(((HourRecord) obj).hour)) : compare3;
        }
    }
}
