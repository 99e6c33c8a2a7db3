/*
 * Shows a quantity stepper with the count held as text in tvNum, a minus and a plus button, and a
 * tap on the number that opens an EditBuyNumPop. Stepping parses the text, moves it by one only
 * inside minNum and maxNum (1 and 999 by default), then always writes the value back and reports
 * it to the OnAsnwChecked listener, even when a limit stopped the change. Limit messages use
 * FancyToast with the stored context and appear only while isAlert is true.
 */
package com.belvarix.wisdomlaw.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.ViewHelper;
import com.shashank.sony.fancytoastlib.FancyToast;

/**
 * Describe:购物车加减数量按钮
 */
public class AddSubtractNumView2 extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private ImageButton ibDecreace, ibIncreace;
    private TextView tvNum;
    /**
     * Gets the value after every button press, including unchanged values at a limit, and after
     * each dialog result; null means nothing is reported.
     */
    public OnAsnwChecked asnwChecked;
    private int maxNum = 999;
    private int minNum = 1;
    /**
     * When false, presses at a limit still report the unchanged count but show no toast.
     */
    private boolean isAlert=true;
    public interface OnAsnwChecked{
        void getNum(int num);
    }

    public AddSubtractNumView2(Context context) {
        super(context);
        init(context);
    }

    public AddSubtractNumView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddSubtractNumView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Called from all three constructors; inflates view_add_subtract2 into this view and routes
     * clicks of both buttons and the number through onClick by id.
     */
    public void init(Context c) {
        this.context=c;
        LayoutInflater.from(context).inflate(R.layout.view_add_subtract2, this, true);
        ibDecreace = (ImageButton) findViewById(R.id.asnv_ib_decreace);
        ibDecreace.setOnClickListener(this);
        ibIncreace = (ImageButton) findViewById(R.id.asnv_ib_increnace);
        ibIncreace.setOnClickListener(this);
        tvNum = (TextView) findViewById(R.id.asnv_tv_num);
        tvNum.setOnClickListener(this);
    }

    public void setAlert(boolean isAlert) {
        this.isAlert = isAlert;
    }

    //设置最大数量
    public void setMaxNum(int number) {
        // Stores the ceiling and lowers a larger shown count to it without a listener call: count
        // 8 with setMaxNum(5) shows 5, and setMaxNum(0) or a negative value shows 1. If the text
        // does not parse, only the ceiling changes.
        this.maxNum = number;
        String num = tvNum.getText().toString();
        try {
            int numInt = Integer.parseInt(num);
            if (numInt > maxNum) {
                num = number > 0 ? number + "" : "1";
                tvNum.setText(num);
            }
            ibDecreace.setImageResource(R.mipmap.ic_num_minus);
            ibIncreace.setImageResource(R.mipmap.ic_num_increase);
        } catch (Exception e) {

        }
    }

    //设置最小数量
    public void setMinNum(int number) {
        // Only records the floor; the text is re-parsed and rewritten, so a count below the new
        // minimum stays below it.
        this.minNum = number;
        String num = tvNum.getText().toString();
        try {
            int numInt = Integer.parseInt(num);
            tvNum.setText(String.valueOf(numInt));
            ibDecreace.setImageResource(R.mipmap.ic_num_minus);
            ibIncreace.setImageResource(R.mipmap.ic_num_increase);
        } catch (Exception e) {

        }
    }

    //获得当前数量
    public int getNum() {
        String num = tvNum.getText().toString();
        int numInt = 0;
        try {
            // Falls back to 0 when the text does not parse as an integer.
            numInt = Integer.parseInt(num);
        } catch (Exception e) {

        }
        return numInt;
    }

    //设置初始数量
    public void setNumDefault(int num) {
        // Sets the text directly, bypassing both limits and the listener.
        tvNum.setText(String.valueOf(num));
        ibDecreace.setImageResource(R.mipmap.ic_num_minus);
        ibIncreace.setImageResource(R.mipmap.ic_num_increase);
    }

    //设置增加的数量
    public void setNumIncreace() {
        String num = tvNum.getText().toString();
        try {
            int numInt = Integer.parseInt(num);
            // Below the ceiling the count rises by one; at or above it the value is kept and a
            // toast gives the limit, or the stock-out text when maxNum is 0.
            if (numInt < maxNum) {
                numInt++;
            } else {
                if(isAlert){
                    if (maxNum == 0){
                        FancyToast.showToast(context,"库存不足",FancyToast.INFO,true);
                    }else
                        FancyToast.showToast(context,"限购数"+maxNum,FancyToast.INFO,true);
                }
            }
            // Runs for both branches, so at 999 of 999 the listener still receives 999.
            tvNum.setText(String.valueOf(numInt));
            if (asnwChecked != null) {
                asnwChecked.getNum(numInt);
            }
            ibDecreace.setImageResource(R.mipmap.ic_num_minus);
            ibIncreace.setImageResource(R.mipmap.ic_num_increase);
        } catch (Exception e) {

        }
    }

    //设置减少的数量
    public void setNumdecreace() {
        String num = tvNum.getText().toString();
        try {

            int numInt = Integer.parseInt(num);
            // Above the floor the count drops by one; otherwise it is kept and the minimum is
            // shown in a toast.
            if (numInt > minNum) {
                numInt--;
            } else {
                if(isAlert){
                    FancyToast.showToast(context,"起购数"+minNum,FancyToast.INFO,true);
                }
            }
            // Reached on both branches, so at the floor the listener is called with the unchanged
            // count.
            tvNum.setText(String.valueOf(numInt));
            if (asnwChecked != null) {
                asnwChecked.getNum(numInt);
            }
            ibDecreace.setImageResource(R.mipmap.ic_num_minus);
            ibIncreace.setImageResource(R.mipmap.ic_num_increase);
        } catch (Exception e) {

        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.asnv_ib_decreace:
                setNumdecreace();
                break;
            case R.id.asnv_ib_increnace:
                setNumIncreace();
                break;
            case R.id.asnv_tv_num:
                EditBuyNumPop pop= new EditBuyNumPop(context);
                // Casting to Activity means this view must be created with an Activity context.
                // The dialog width is 65% of the window width, e.g. 720 px gives 468 px.
                Point windowRealize = ViewHelper.getWindowRealize((Activity) context);
                WindowManager.LayoutParams params = pop.getWindow().getAttributes();
                params.width = (int) (windowRealize.x * 0.65);
                pop.getWindow().setAttributes(params);
                pop.setMaxBuyNum(maxNum);
                pop.setCurrentNum(getNum());
                pop.setMinBuyNum(minNum);
                pop.setOnResult(new EditBuyNumPop.OnResult() {
                    @Override
                    public void ok(int num) {
                        // The value from the dialog is stored and reported without any further
                        // bound check.
                        tvNum.setText(num+"");
                        if (asnwChecked != null) {
                            asnwChecked.getNum(num);
                        }
                    }
                });
                pop.show();
                break;
        }
    }

    public void setOnAsnwChecked(OnAsnwChecked listener) {
        this.asnwChecked = listener;
    }
}
