package com.lanrorex.rrlogcat.free;

import java.util.Comparator;

/**
 * Orders by owner, ignoring case; every item needs a non-null owner.
 */
class NameComparator implements Comparator {
    final SortTask task;

    NameComparator(SortTask task) {
        this.task = task;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareByName((ProcessLogStats) obj1, (ProcessLogStats) obj2);
    }

    public int compareByName(ProcessLogStats a1, ProcessLogStats a2) {
        return a1.owner.compareToIgnoreCase(a2.owner);
    }
}
