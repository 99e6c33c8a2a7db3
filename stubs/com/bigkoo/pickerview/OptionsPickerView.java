// Stand-in for com.bigkoo.pickerview.OptionsPickerView (Android-PickerView library): a bottom
// dialog with one wheel per option level (1-3); when linked, the lower wheels follow the upper
// choice. Items show their toString(). Confirm hands the chosen indexes to the listener.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private ArrayList<T> options1;
    private ArrayList<ArrayList<T>> options2;
    private ArrayList<ArrayList<ArrayList<T>>> options3;
    private boolean linkage;
    private String title = "";
    private final boolean[] cyclic = new boolean[3];
    private final int[] selected = new int[3];
    private OnOptionsSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[3];

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, boolean linkage) {
        setPicker(options1, options2, null, linkage);
    }

    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
                          ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        this.linkage = linkage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setPadding((int) (15 * dp), (int) (10 * dp), (int) (15 * dp), (int) (10 * dp));
        TextView cancel = text("取消", Color.GRAY);
        TextView titleView = text(title, Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        TextView confirm = text("确定", 0xFF1F6FD1);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout row = new LinearLayout(context);
        int levels = options2 == null ? 1 : options3 == null ? 2 : 3;
        for (int i = 0; i < 3; i++) {
            wheels[i] = null;
        }
        for (int i = 0; i < levels; i++) {
            final int level = i;
            // Each level is a platform NumberPicker in this stub, where the library draws its own
            // WheelView.
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    selected[level] = newVal;
                    if (linkage) {
                        for (int below = level + 1; below < 3; below++) {
                            selected[below] = 0;
                        }
                        fill(level + 1);
                    }
                }
            });
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        fill(0);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOptionsSelect(selected[0], selected[1], selected[2]);
                }
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView text(String s, int color) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextColor(color);
        view.setTextSize(16);
        return view;
    }

    /** Loads the wheel of this level and every level below it from the current choices. */
    private void fill(int level) {
        for (int i = level; i < 3 && wheels[i] != null; i++) {
            List<?> items = i == 0 ? options1
                    : i == 1 ? at(options2, linkage ? selected[0] : 0)
                    : at(at(options3, linkage ? selected[0] : 0), linkage ? selected[1] : 0);
            int size = items == null ? 0 : items.size();
            String[] labels = new String[Math.max(1, size)];
            labels[0] = "";
            for (int k = 0; k < size; k++) {
                labels[k] = String.valueOf(items.get(k));
            }
            selected[i] = Math.max(0, Math.min(selected[i], labels.length - 1));
            NumberPicker wheel = wheels[i];
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(labels.length - 1);
            wheel.setDisplayedValues(labels);
            wheel.setValue(selected[i]);
            wheel.setWrapSelectorWheel(cyclic[i]);
        }
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }
}
