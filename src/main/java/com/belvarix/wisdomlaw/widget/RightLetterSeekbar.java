/*
 * A vertical strip that draws a list of letters in equal-height rows and maps the finger's y
 * position to one of them. setData replaces the list and redraws. onTouchEvent reports the letter
 * under the finger on down and move, and signals the end on up or cancel. Touches do nothing until
 * both a listener and at least one letter exist.
 */
package com.belvarix.wisdomlaw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belvarix.wisdomlaw.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧字母索引条: letters drawn top to bottom in equal rows; touching or dragging reports the
 * letter under the finger, lifting reports the end.
 */
public class RightLetterSeekbar extends View {
    private List<String> letters = new ArrayList<>();
    private OnclikViewRight onclikViewRight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RightLetterSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextSize(ViewHelper.dp2px(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> letters) {
        this.letters = letters;
        invalidate();
    }

    public void setOnclikViewRight(OnclikViewRight onclikViewRight) {
        this.onclikViewRight = onclikViewRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no letters there is nothing to draw and no row height to compute.
        if (letters.isEmpty()) return;
        float row = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            // The baseline is placed so the text's vertical middle sits at the row centre; ascent
            // is negative, so subtracting (descent + ascent) / 2 moves the baseline down.
            canvas.drawText(letters.get(i), getWidth() / 2f, row * i + row / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onclikViewRight == null || letters.isEmpty()) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: with 26 letters on a 520 px view, y = 130 gives 130 / 520 * 26 = 6.5,
                // which is index 6. A drag above or below the view is clamped to the first or last
                // letter.
                int index = (int) (event.getY() / getHeight() * letters.size());
                onclikViewRight.seteventDownAndMove(letters.get(Math.max(0, Math.min(letters.size() - 1, index))));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onclikViewRight.seteventUP();
                break;
        }
        return true;
    }

    public interface OnclikViewRight {
        void seteventUP();

        void seteventDownAndMove(String letter);
    }
}
