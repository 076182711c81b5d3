/*
 * Empty package-private class that declares no fields or methods.
 */
package com.lanrorex.rrlogcat.free;

class SpareHolder {
}
