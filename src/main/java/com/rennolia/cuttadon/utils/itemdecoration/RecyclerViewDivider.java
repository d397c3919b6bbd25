/*
 * Offsets each cell of a grid so that neighbouring cells end up size pixels apart, and paints that
 * spacing in the builder's colour. getItemOffsets splits each gap between the two cells beside it
 * by column, using the grid's span lookup, and onDraw fills bands above and below every child.
 * Instances come from Builder and are attached with addToTest.
 */
package com.rennolia.cuttadon.utils.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the cells of a grid, painted in a colour; with includeEdge the outer edges get
 * the same spacing. Built by grid().color(..).dividerSize(..).includeEdge().build().
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final boolean includeEdge;

    private RecyclerViewDivider(int color, int size, boolean includeEdge) {
        paint.setColor(color);
        this.size = size;
        this.includeEdge = includeEdge;
    }

    public static Builder grid() {
        return new Builder();
    }

    /**
     * Adds this divider to the list.
     */
    public void addToTest(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(this);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Outside a GridLayoutManager, or for a view with no adapter position, the cell is treated
        // as the only column of row zero.
        int spanCount = 1;
        int column = 0;
        int row = 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        if (manager instanceof GridLayoutManager && position != RecyclerView.NO_POSITION) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            spanCount = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
        }
        if (includeEdge) {
            // Example, 3 columns, size 30: columns get left/right 30/10, 20/20, 10/30, so each
            // inner gap is 10+20=30 and both outer edges are 30.
            outRect.left = size - column * size / spanCount;
            outRect.right = (column + 1) * size / spanCount;
            // Only the first row gets top spacing; every row gets bottom spacing, so rows end up
            // size apart.
            outRect.top = row == 0 ? size : 0;
            outRect.bottom = size;
        } else {
            // Example, 3 columns, size 30: left/right 0/20, 10/10, 20/0, so inner gaps stay 30 and
            // the outer edges get none.
            outRect.left = column * size / spanCount;
            outRect.right = size - (column + 1) * size / spanCount;
            outRect.top = row > 0 ? size : 0;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Each child gets a band size tall above and below it, widened by size on both sides,
            // filled with the paint colour.
            c.drawRect(child.getLeft() - size, child.getTop() - size, child.getRight() + size, child.getTop(), paint);
            c.drawRect(child.getLeft() - size, child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
        }
    }

    public static class Builder {
        private int color;
        private int size;
        private boolean includeEdge;

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder dividerSize(int size) {
            this.size = size;
            return this;
        }

        public Builder includeEdge() {
            this.includeEdge = true;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(color, size, includeEdge);
        }
    }
}
