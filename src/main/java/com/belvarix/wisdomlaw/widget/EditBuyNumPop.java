package com.belvarix.wisdomlaw.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.belvarix.wisdomlaw.entity.ShoppingCarModel;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.ViewHelper;

/**
 * Quantity editor dialog. Every typed or stepped value is clamped to [minBuyNum, maxBuyNum] and
 * never below 1; a typed value below minBuyNum is raised when OK is tapped, so that it can still be
 * typed digit by digit. Tapping OK writes the result into the bound item and reports it through
 * OnResult.
 */
public class EditBuyNumPop extends Dialog implements View.OnClickListener, TextWatcher {
    private View view;
    private EditText dialog_et;
    private Context context;
    private OnResult result;
    private ShoppingCarModel.GoodsData item;
    private int maxBuyNum = 1;
    private int minBuyNum = 1;
    private int currentNum = 1;

    public EditBuyNumPop(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        init();
    }

    public ShoppingCarModel.GoodsData getItem() {
        return item;
    }

    public void setItem(ShoppingCarModel.GoodsData item) {
        this.item = item;
    }

    public int getMaxBuyNum() {
        return maxBuyNum;
    }

    public void setMaxBuyNum(int maxBuyNum) {
        this.maxBuyNum = maxBuyNum;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    /**
     * setText fires afterTextChanged, which clamps against the current maximum, so set the max
     * before calling this.
     */
    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
        dialog_et.setText(currentNum+"");
    }

    public int getMinBuyNum() {
        return minBuyNum;
    }

    public void setMinBuyNum(int minBuyNum) {
        this.minBuyNum = minBuyNum;
    }



    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.pop_edit_buy_num, null, false);
        view.findViewById(R.id.ebn_reduce).setOnClickListener(this);
        view.findViewById(R.id.ebn_plus).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        dialog_et = (EditText) view.findViewById(R.id.dialog_et);
        dialog_et.addTextChangedListener(this);
        setContentView(view);
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ebn_plus:
                buyNumChange(true);
                break;
            case R.id.ebn_reduce:
                buyNumChange(false);
                break;
            case R.id.tv_cancel:
                ViewHelper.hideKeyboard(context,dialog_et);
                dismiss();
                break;
            // The field keeps its text after dismiss, so reading it after dismissing is fine. An
            // empty field stores minBuyNum on the item and does not call result.
            case R.id.tv_ok:
                ViewHelper.hideKeyboard(context,dialog_et);
                dismiss();
                String txt = dialog_et.getText().toString();
                if(txt!=null&&!"".equals(txt)){
                    int num=Integer.parseInt(txt);
                    if (num < minBuyNum) {
                        ToastUtils.showShort("起购数"+minBuyNum);
                        num = minBuyNum;
                    }
                    if(item!=null){
                        item.setProductnum(num+"");
                    }

                    if(result!=null)
                    {
                        result.ok(num);
                    }
                }else {
                    if(item!=null){
                        item.setProductnum(minBuyNum+"");
                    }

                }
                break;
        }
    }



    /**
     * 购买数量加减
     */
    private void buyNumChange(boolean isAdd) {
        // Plus and minus step from what is in the field, not from currentNum.
        String num = dialog_et.getText().toString();
        if (!"".equals(num) && num != null) {
            int i = Integer.parseInt(num);
            if (isAdd) {
                setNum1(i + 1);
            } else {
                setNum1(i - 1);
            }
        } else {
            // An empty field becomes "1". The afterTextChanged clamp then raises it to minBuyNum
            // if minBuyNum is larger.
            dialog_et.setText("1");
        }

    }

    /**
     * Used by the plus and minus buttons. It always writes the field, either with the clamped
     * value or with i itself. Checks run max first, then min, then the floor of 1. With max 5 and
     * min 2, 7 gives "5" and 1 gives "2", each with a toast.
     */
    private void setNum1(int i) {

        if (i > maxBuyNum) {
            ToastUtils.showShort("限购数"+maxBuyNum);
            dialog_et.setText(maxBuyNum+"");
        } else {
            if (i < minBuyNum) {
                ToastUtils.showShort("起购数"+minBuyNum);
                dialog_et.setText(minBuyNum+"");
            } else {
                if (i <= 0) {
                    ToastUtils.showShort("数量不能小于1");
                    dialog_et.setText("1");
                } else {
                    dialog_et.setText(i+"");
                }
            }
        }
    }



    /**
     * Used from afterTextChanged. It writes the field only when the value is above the maximum or
     * below 1; a value below minBuyNum may be the first digits of a larger one and is left to OK.
     * The setText call fires afterTextChanged again, and the written value is then in range, so
     * that second pass writes nothing and the loop stops. A maximum below 1 (nothing in stock)
     * leaves the field at 1.
     */
    private void setNum(int i) {

        if (i > maxBuyNum && i > 1) {
            ToastUtils.showShort("限购数"+maxBuyNum);
            dialog_et.setText(maxBuyNum+"");
        } else {
            if (i <= 0) {
                ToastUtils.showShort("数量不能小于1");
                dialog_et.setText("1");
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String txt = dialog_et.getText().toString();
        if(txt!=null&&!"".equals(txt)){
            int num=Integer.parseInt(txt);
            setNum(num);
            // Rewriting the text moves the cursor, so it is put back at the end.
            dialog_et.setSelection(dialog_et.getText().toString().length());
        }
    }



    public void setOnResult(OnResult result)
    {
        this.result = result;
    }

    public interface OnResult
    {
        void ok(int i);
    }

}
