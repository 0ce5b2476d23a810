// Stands in for StepView (com.shuhart.stepview): a row of numbered circles, the current step and those before it filled.
package com.shuhart.stepview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library, go ignores its animate argument and redraws at once. No connecting lines or
 * step titles are drawn, and done(true) fills every circle.
 */
public class StepView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int stepCount;
    private int currentStep;
    private boolean done;

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the app declares the attribute sv_stepsNumber, as the library does
        int attr = context.getResources().getIdentifier("sv_stepsNumber", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        stepCount = a.getInt(0, 0);
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public int getStepCount() {
        return stepCount;
    }

    public void go(int step, boolean animate) {
        if (step >= 0 && step < stepCount) {
            currentStep = step;
            invalidate();
        }
    }

    public void done(boolean done) {
        this.done = done;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stepCount == 0) return;
        float cell = getWidth() / (float) stepCount, r = Math.min(cell, getHeight()) / 4f, cy = getHeight() / 2f;
        paint.setTextSize(r);
        for (int i = 0; i < stepCount; i++) {
            float cx = cell * i + cell / 2;
            boolean reached = done || i <= currentStep;
            paint.setColor(reached ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(reached ? 0xFFFF5A8C : Color.WHITE);
            canvas.drawText(String.valueOf(i + 1), cx, cy + r / 3, paint);
        }
    }
}
