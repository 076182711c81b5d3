/*
 * Callback interface that reports a new integer index to its implementer.
 */
package com.lanrorex.rrlogcat.free;

public interface IndexCallback {
    void onIndexChanged(int index);
}
