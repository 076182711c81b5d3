/*
 * A named colour filter as held in the picker's filter adapter, with flags for its state in the
 * list.
 */
package com.lanrorex.rrlogcat.free;

class FilterEntry {
    String name;
    int color;
    boolean selected;
    boolean shown;
    boolean expanded;
    boolean enabled;

    FilterEntry(String name, int color){
        this.name = name;
        this.color = color;
    }
}
