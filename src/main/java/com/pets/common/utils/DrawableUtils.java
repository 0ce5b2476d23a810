/*
 * Puts a drawable resource on one side of a TextView, or removes all of them. Each call uses the
 * drawable at its own intrinsic size and sets null on the other three sides. Setting the top
 * drawable therefore removes any drawable already on the left, and the other way round.
 */
package com.pets.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class DrawableUtils {

    public static void setDrawableTop(TextView textView, Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // The drawable's own width and height are used as its bounds. The left, right and bottom
        // drawables are cleared.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public static void setDrawableLeft(TextView textView, Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public static void cleanDrawable(TextView textView) {
        // Removes the drawables on all four sides at once.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}
