/*
 * The setters only record colors and switch between solid and gradient fill, with the last call
 * deciding which. Nothing changes on screen until setUseShape builds a new GradientDrawable from
 * the current fields and sets it as the background. A corner radius of 100dp fully rounds both
 * ends of buttons up to 200dp tall.
 */
package com.pets.common.widget.super_view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button drawing a rounded shape: a solid or gradient fill and a stroke, applied by setUseShape().
 */
public class SuperButton extends Button {

    /**
     * Indexed by the angle in 45-degree steps: 0 gives LEFT_RIGHT, 45 gives BL_TR, 90 gives
     * BOTTOM_TOP.
     */
    private static final GradientDrawable.Orientation[] ORIENTATIONS = {
            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TL_BR};

    private int solidColor;
    private int strokeColor;
    private int gradientAngle;
    private int gradientStartColor;
    private int gradientEndColor;
    private boolean gradient;

    public SuperButton(Context context) {
        super(context);
    }

    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SuperButton setShapeSolidColor(int color) {
        solidColor = color;
        gradient = false;
        return this;
    }

    public SuperButton setShapeStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public SuperButton setShapeGradientAngle(int angle) {
        gradientAngle = angle;
        gradient = true;
        return this;
    }

    public SuperButton setShapeGradientStartColor(int color) {
        gradientStartColor = color;
        gradient = true;
        return this;
    }

    public SuperButton setShapeGradientEndColor(int color) {
        gradientEndColor = color;
        gradient = true;
        return this;
    }

    public SuperButton setUseShape() {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(100 * density);
        if (gradient) {
            // The angle is first brought into 0..359, then divided by 45 and rounded down: -90
            // becomes 270, index 6, TOP_BOTTOM; 100 gives index 2, BOTTOM_TOP.
            drawable.setOrientation(ORIENTATIONS[(gradientAngle % 360 + 360) % 360 / 45]);
            drawable.setColors(new int[]{gradientStartColor, gradientEndColor});
        } else {
            drawable.setColor(solidColor);
        }
        // A stroke color of 0 means no border; the border is 1dp rounded to whole pixels, so a
        // density of 2.75 draws 3px.
        if (strokeColor != 0) {
            drawable.setStroke(Math.round(density), strokeColor);
        }
        setBackground(drawable);
        return this;
    }
}
