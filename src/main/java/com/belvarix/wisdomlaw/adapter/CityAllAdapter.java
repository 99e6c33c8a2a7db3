/*
 * Binds City items to rows that show a city name and a first-letter header. While gravity stays at
 * its default 0, the list works as an alphabetical index: a letter header shows only on the first
 * city of each run of the same letter, found by comparing each city's letter with the item before
 * it in getData(). Any other gravity, set through setGravity before binding, makes it a plain
 * search list aligned by that gravity, with every header hidden.
 */
package com.belvarix.wisdomlaw.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.City;
import com.belvarix.wisdomlaw.main.R;

public class CityAllAdapter extends BaseQuickAdapter<City,BaseViewHolder> {
    /**
     * 0 selects grouped index mode; any other value is applied to the city name and hides the
     * letter header.
     */
    private int gravity;

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public CityAllAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {

        TextView tv_city = helper.getView(R.id.tv_city);
        TextView tv_ucfirst = helper.getView(R.id.tv_ucfirst);

        tv_city.setText(item.getName());
        tv_ucfirst.setText(item.getUcfirst());

        if(gravity==0){//当列表显示时，会根据各个城市的首字母来初始化项
            tv_city.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

            // This index, not the raw layout position, is used both for the first-item test and
            // for reading the previous city from getData(), so it has to line up with the data
            // list.
            int position = helper.getLayoutPosition()-1;//获取当前位置

            if(position==0){//第一个项目没有上一个项目可比较，直接显示首字母
                tv_ucfirst.setVisibility(View.VISIBLE);
            }else{//第一个之后的项目，需要和前一个比较
                // For letters A, A, B the rows show A, hide the second header, then show B.
                // Visibility is set in both branches because row views are reused.
                if(getData().get(position-1).getUcfirst().equals(item.getUcfirst())){//如果两个项目的首字母相同，则表示是同一类的城市
                    tv_ucfirst.setVisibility(View.GONE);//则不会显示
                }else{//否则就显示
                    tv_ucfirst.setVisibility(View.VISIBLE);
                }
            }
        }else{//当搜索列表时，不需要初始化项
            tv_city.setGravity(gravity);
            tv_ucfirst.setVisibility(View.GONE);
        }
    }
}
