/*
 * Draws the six cells as one rounded outline split by vertical lines, keeping the parent's input
 * rules and dots.
 */
package com.peldera.gbb.uikit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 六位数字密码输入框（连在一起的样式）：一个外框，中间五条分隔线。
 */
public class PassWordInputView2 extends PassWordInputView {

    public PassWordInputView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawBoxes(Canvas canvas, float cell) {
        canvas.drawRoundRect(new RectF(1, 1, getWidth() - 1, getHeight() - 1), 6, 6, borderPaint);
        // Lines at the cell boundaries 1 to 5 split the six cells; the outline covers boundaries 0
        // and 6.
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, getHeight(), borderPaint);
        }
    }
}
