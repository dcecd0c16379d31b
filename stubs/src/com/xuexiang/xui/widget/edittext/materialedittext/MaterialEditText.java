/*
 * Stand-in for XUI's MaterialEditText (com.xuexiang.xui.widget.edittext.materialedittext), which
 * no registry here serves: an AppCompatEditText with a floating label, a small caption drawn
 * above the text once the field holds text, and clear().
 */
package com.xuexiang.xui.widget.edittext.materialedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {

    private CharSequence mFloatingLabelText;
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mLabelSpace;

    public MaterialEditText(Context context) {
        this(context, null);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLabelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mLabelSpace = (int) (mLabelPaint.getTextSize() * 1.4f);
    }

    public CharSequence getFloatingLabelText() {
        return mFloatingLabelText;
    }

    /** The caption shown above the text; the top padding grows to make room for it. */
    public void setFloatingLabelText(CharSequence text) {
        boolean had = mFloatingLabelText != null;
        mFloatingLabelText = text;
        if (!had && text != null) {
            setPadding(getPaddingLeft(), getPaddingTop() + mLabelSpace, getPaddingRight(), getPaddingBottom());
        }
        invalidate();
    }

    /** Empties the field. */
    public void clear() {
        setText(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mFloatingLabelText) && !TextUtils.isEmpty(getText())) {
            mLabelPaint.setColor(getCurrentHintTextColor());
            canvas.drawText(mFloatingLabelText.toString(), getScrollX() + getPaddingLeft(),
                    getScrollY() + getPaddingTop() - mLabelSpace + mLabelPaint.getTextSize(), mLabelPaint);
        }
    }
}
