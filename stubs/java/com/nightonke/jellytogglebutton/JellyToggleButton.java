/*
 * Stand-in for JellyToggleButton, which no registry serves: a two-sided toggle that a tap flips.
 * Unchecked, the thumb sits on the left over the left colour and the right text reads; checked,
 * the thumb sits on the right over the right colour and the left text reads.
 */
package com.nightonke.jellytogglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

public class JellyToggleButton extends CompoundButton {
    private String leftText = "";
    private String rightText = "";
    private int leftBackgroundColor;
    private int rightBackgroundColor;
    private int thumbColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public JellyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setLeftText(String text) {
        leftText = text;
        showSide();
    }

    public void setRightText(String text) {
        rightText = text;
        showSide();
    }

    public void setLeftBackgroundColor(int color) {
        leftBackgroundColor = color;
        invalidate();
    }

    public void setRightBackgroundColor(int color) {
        rightBackgroundColor = color;
        invalidate();
    }

    public void setThumbColor(int color) {
        thumbColor = color;
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        showSide();
    }

    private void showSide() {
        setText(isChecked() ? leftText : rightText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = getHeight() / 8f;
        float radius = getHeight() / 2f - inset;
        paint.setColor(isChecked() ? rightBackgroundColor : leftBackgroundColor);
        canvas.drawRoundRect(inset, inset, getWidth() - inset, getHeight() - inset, radius, radius, paint);
        paint.setColor(thumbColor);
        float centre = isChecked() ? getWidth() - inset - radius : inset + radius;
        canvas.drawCircle(centre, getHeight() / 2f, radius, paint);
        super.onDraw(canvas);
    }
}
