// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
// (MagicIndicator library): a tab title text in the normal or the selected colour.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    private int normalColor;
    private int selectedColor;
    private boolean selected;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // MagicIndicator's SimplePagerTitleView also ellipsizes long titles at the end; this stub
        // does not.
        setSingleLine();
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(selected ? selectedColor : normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        setTextColor(selected ? selectedColor : normalColor);
    }

    @Override
    public void onSelected() {
        selected = true;
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected() {
        selected = false;
        setTextColor(normalColor);
    }
}
