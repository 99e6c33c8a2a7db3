/*
 * Adds spacing to RecyclerView grid cells: each cell gets space below it and, except in the last
 * column, space to its right.
 */
package com.belvarix.wisdomlaw.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距: space pixels between the cells of a grid with spanCount columns.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;

    public SpaceItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The adapter position decides the column of this cell.
        int position = parent.getChildAdapterPosition(view);
        outRect.bottom = space;
        // Position modulo spanCount gives the column, e.g. with spanCount 3, positions 2, 5 and 8
        // fall in the last column and get no right gap.
        if (position % spanCount != spanCount - 1) {
            outRect.right = space;
        }
    }
}
