/*
 * Orders ProcessLogStats by owner ignoring case, as SortTask uses for mode 0; both owners must be
 * non-null.
 */
package com.lanrorex.rrlogcat.free;

import java.util.Comparator;

class NameComparator implements Comparator {
    final SortTask task;

    NameComparator(SortTask task) {
        this.task = task;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((ProcessLogStats) o1, (ProcessLogStats) o2);
    }

    public int compareByName(ProcessLogStats o1, ProcessLogStats o2) {
        return o1.owner.compareToIgnoreCase(o2.owner);
    }
}
