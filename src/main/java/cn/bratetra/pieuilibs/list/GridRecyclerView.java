/*
 * Fills in grid animation parameters for each child of the RecyclerView when its layout manager is
 * a GridLayoutManager. The parameters are the child's row and column, worked out from its index
 * and the span count, so a grid layout animation can stagger cells by position. Any other layout
 * manager gets the plain RecyclerView parameters.
 */
package cn.bratetra.pieuilibs.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that gives each cell its row and column, so that a GridLayoutAnimationController
 * set as its layout animation can animate a GridLayoutManager's cells.
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        // Without a grid there are no columns, so the list-style parameters from RecyclerView are
        // used.
        if (!(getLayoutManager() instanceof GridLayoutManager)) {
            super.attachLayoutAnimationParameters(child, params, index, count);
            return;
        }
        // An existing parameters object is reused and overwritten; a new one is created only when
        // the child has none.
        GridLayoutAnimationController.AnimationParameters animationParams =
                (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
        if (animationParams == null) {
            animationParams = new GridLayoutAnimationController.AnimationParameters();
            params.layoutAnimationParameters = animationParams;
        }
        int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
        animationParams.count = count;
        animationParams.index = index;
        animationParams.columnsCount = columns;
        // Rows are rounded up: 10 cells over 3 columns gives 4 rows, and index 7 lands at row 2,
        // column 1.
        animationParams.rowsCount = (count + columns - 1) / columns;
        animationParams.column = index % columns;
        animationParams.row = index / columns;
    }
}
