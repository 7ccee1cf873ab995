/*
 * Turns dp spacing into pixels once, at construction. For each cell it splits the horizontal gap
 * between the cell's left and right edges by column, so every column loses the same width. Cells
 * outside the first row get the vertical gap on top.
 */
package com.jallaren.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Even gaps between grid cells: horizontal and vertical spacing in dp, none at the outer edges. */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;

    public GridSpaceItemDecoration(int horizontalDp, int verticalDp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5 = 5.0, which gives 5 px.
        horizontal = (int) (horizontalDp * density + 0.5f);
        vertical = (int) (verticalDp * density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // A layout manager that is not a GridLayoutManager counts as one column, so the left and
        // right offsets become 0 and every row after the first gets the top gap.
        int spans = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int column = position % spans;
        // With 3 spans and a 30 px gap, columns 0, 1 and 2 get left/right of 0/20, 10/10 and 20/0.
        // Each cell gives up 20 px, so all cells have equal width and the outer edges get none.
        outRect.left = column * horizontal / spans;
        outRect.right = horizontal - (column + 1) * horizontal / spans;
        outRect.top = position >= spans ? vertical : 0;
    }
}
