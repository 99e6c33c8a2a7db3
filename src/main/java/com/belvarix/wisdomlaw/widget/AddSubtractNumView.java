/*
 * Shows a quantity stepper whose count lives only as text in tvNum: the minus and plus buttons
 * step it by one, and tapping the number opens an EditBuyNumPop to type a value. Each step parses
 * the text, checks it against minNum and maxNum (1 and 999 by default), writes it back and reports
 * it to the OnAsnwChecked listener. At a limit the count stays unchanged and, while isAlert is
 * true, a toast names the limit.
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

import com.blankj.utilcode.util.ToastUtils;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.ViewHelper;

/**
 * Describe:购物车加减数量按钮
 */
public class AddSubtractNumView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private ImageButton ibDecreace, ibIncreace;
    private TextView tvNum;
    /**
     * Receives counts changed by the buttons or the edit dialog; while null, changes are not
     * reported.
     */
    public OnAsnwChecked asnwChecked;
    private int maxNum = 999;
    private int minNum = 1;
    /**
     * When false, reaching a limit leaves the count unchanged without any toast.
     */
    private boolean isAlert=true;
    public interface OnAsnwChecked{
        void getNum(int num);
    }

    public AddSubtractNumView(Context context) {
        super(context);
        init(context);
    }

    public AddSubtractNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddSubtractNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Runs from each constructor. Inflating with attachToRoot true places the layout's children
     * inside this view so findViewById finds them; all three share this view as click listener,
     * told apart by id in onClick.
     */
    public void init(Context c) {
        this.context=c;
        LayoutInflater.from(context).inflate(R.layout.view_add_subtract, this, true);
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
        // Stores the ceiling and pulls a larger displayed count down to it without notifying the
        // listener: count 5 with setMaxNum(3) shows 3, while setMaxNum(0) shows 1 because the
        // ceiling is not above zero. Non-numeric text skips the clamp, but the ceiling is still
        // stored.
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
        // Only stores the floor; the count is rewritten in normalised form ("007" becomes "7") but
        // is not raised to the new minimum.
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
            // Text that is not an integer leaves the result at 0.
            numInt = Integer.parseInt(num);
        } catch (Exception e) {

        }
        return numInt;
    }

    //设置初始数量
    public void setNumDefault(int num) {
        // Writes the count as given, with no bound check and no listener call.
        tvNum.setText(String.valueOf(num));
        ibDecreace.setImageResource(R.mipmap.ic_num_minus);
        ibIncreace.setImageResource(R.mipmap.ic_num_increase);
    }

    //设置增加的数量
    public void setNumIncreace() {
        String num = tvNum.getText().toString();
        try {
            int numInt = Integer.parseInt(num);
            // Steps up only while strictly below the ceiling: 998 of 999 becomes 999 and is
            // reported, while at 999 the text stays and a toast states the purchase limit, or a
            // stock-out message when maxNum is 0.
            if (numInt < maxNum) {
                numInt++;
                tvNum.setText(String.valueOf(numInt));
                if (asnwChecked != null) {
                    asnwChecked.getNum(numInt);
                }
                ibDecreace.setImageResource(R.mipmap.ic_num_minus);
                ibIncreace.setImageResource(R.mipmap.ic_num_increase);
            } else {
                if(isAlert){
                    if (maxNum == 0){
                        ToastUtils.showShort("库存不足");
                    }else
                        ToastUtils.showShort("该商品限购"+maxNum+"件");
                }

            }

        } catch (Exception e) {

        }
    }

    //设置减少的数量
    public void setNumdecreace() {
        String num = tvNum.getText().toString();
        try {

            int numInt = Integer.parseInt(num);
            // Steps down only while strictly above the floor: with the default minimum 1, a count
            // of 2 becomes 1, and at 1 only the optional minimum-purchase toast appears.
            if (numInt > minNum) {
                numInt--;
                tvNum.setText(String.valueOf(numInt));
                if (asnwChecked != null) {
                    asnwChecked.getNum(numInt);
                }
                ibDecreace.setImageResource(R.mipmap.ic_num_minus);
                ibIncreace.setImageResource(R.mipmap.ic_num_increase);
            } else {
                if(isAlert){
                    ToastUtils.showShort("该商品"+minNum+"件起购!");
                }
            }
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
                // The cast needs an Activity context. The dialog is 65% of the window width (1080
                // px gives 702 px) and receives the limits and current count before showing.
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
                        // The dialog's number is written and reported as received, with no bound
                        // check here.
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
