/*
 * Static, stateless helpers that look up colour and drawable resources, shift colours toward black
 * or white, turn any drawable into a bitmap and pull a palette from a bitmap. drawableToBitmap
 * gives the bitmaps that scaleBitmap and extractColors take, and getViewColor reads a colour back
 * off a view.
 */
package com.lanrorex.rrlogcat.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;
import android.view.View;

/**
 * Colour, drawable and bitmap helpers shared by the views and the process icon caches.
 */
public class ColorUtils {

    public static int getColor(int resId, Context context) {
        // Resources.getColor(int) applies no theme; an unknown id throws
        // Resources.NotFoundException.
        return context.getResources().getColor(resId);
    }

    public static Drawable getDrawable(int resId, Context context) {
        return context.getResources().getDrawable(resId);
    }

    /**
     * Moves each channel toward black: factor 1 keeps the colour, 0 gives black. Alpha is kept.
     */
    public static int darken(int color, float factor) {
        // Example: 0xFF804020 with factor 0.5 gives channels 64, 32 and 16, so 0xFF402010. The int
        // casts truncate, so a channel of 33 becomes 16, not 16.5.
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * factor),
                (int) (Color.green(color) * factor), (int) (Color.blue(color) * factor));
    }

    /**
     * Moves each channel toward white: factor 0 keeps the colour, 1 gives white. Alpha is kept.
     */
    public static int lighten(int color, float factor) {
        // Example: red 100 with factor 0.5 becomes 100 + 155 × 0.5 = 177.5, truncated to 177;
        // green 255 stays 255 for any factor.
        return Color.argb(Color.alpha(color), (int) (Color.red(color) + (255 - Color.red(color)) * factor),
                (int) (Color.green(color) + (255 - Color.green(color)) * factor),
                (int) (Color.blue(color) + (255 - Color.blue(color)) * factor));
    }

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is drawn at its intrinsic size, or
     * 48 px where it has none.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap the drawable holds is handed back, so drawing on it also changes what the
        // drawable shows.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A ColorDrawable and other drawables with no size report -1 here, so they fall back to 48
        // × 48.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; otherwise the drawable paints into empty bounds and the
        // bitmap stays transparent.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // The true flag turns on bilinear filtering, which smooths the scaled result.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Same palette generation as the apps bar in AppsFragment.
     */
    public static Palette extractColors(Bitmap bitmap) {
        // Asks for up to 24 swatches; generate() runs on the calling thread until the palette is
        // done.
        return new Palette.Builder(bitmap).maximumColorCount(24).generate();
    }

    public static int getViewColor(View view) {
        // The background must be a ColorDrawable: any other drawable throws ClassCastException,
        // and no background throws NullPointerException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
