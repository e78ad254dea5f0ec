/*
 * An EditText that hides its own text and draws six cells, with one dot for each digit typed. The
 * length filter stops the text at six characters. Each change redraws the view, and a length of
 * exactly six notifies the listener. Subclasses change only the cell outline, by overriding
 * drawBoxes.
 */
package com.peldera.gbb.uikit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位数字密码输入框：画六个格子，每输入一位显示一个圆点，输满六位回调 InputCompleteListener。
 */
public class PassWordInputView extends EditText {

    public interface InputCompleteListener {
        void inputComplete();
    }

    protected static final int PASSWORD_LENGTH = 6;

    protected Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private InputCompleteListener listener;

    public PassWordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.parseColor("#cccccc"));
        dotPaint.setColor(Color.BLACK);
        // With no background and no cursor, onDraw is the only thing shown.
        setBackground(null);
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public String getStrPassword() {
        return getText().toString();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        invalidate();
        // Fires on every change that leaves exactly six characters, so it can fire again if the
        // text is edited while still full.
        if (text.length() == PASSWORD_LENGTH && listener != null) {
            listener.inputComplete();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不画文字本身，只画格子和圆点
        float cell = (float) getWidth() / PASSWORD_LENGTH;
        drawBoxes(canvas, cell);
        int len = getText().length();
        // An eighth of the smaller of the cell width and the height: a 100 by 80 cell gives a
        // radius of 10.
        float radius = Math.min(cell, getHeight()) / 8;
        for (int i = 0; i < len; i++) {
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, dotPaint);
        }
    }

    /**
     * 六个分开的方格
     */
    protected void drawBoxes(Canvas canvas, float cell) {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Each box is inset 4 px from both cell edges, leaving 8 px gaps; the 1 px top and
            // bottom inset keeps the 2 px stroke inside the view.
            canvas.drawRect(new RectF(cell * i + 4, 1, cell * (i + 1) - 4, getHeight() - 1), borderPaint);
        }
    }
}
