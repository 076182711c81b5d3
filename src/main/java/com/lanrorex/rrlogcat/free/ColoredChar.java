/*
 * One colored text chunk, optionally bold, that buildSpannable turns into styled text.
 */
package com.lanrorex.rrlogcat.free;

class ColoredChar {
    int color;
    boolean bold;
    String text;

    ColoredChar(String text, int color) {
        this.color = color;
        this.text = text;
    }
}
