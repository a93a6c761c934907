/*
 * A RecyclerView decoration that spaces the items of a GridLayoutManager by setting offsets for
 * each item. Builder collects the spacing values and build passes them to the private constructor.
 * getItemOffsets derives the left and right offsets from the item's span index, so the gaps
 * between columns add up evenly, and derives top and bottom from the item's row.
 */
package com.brirabex.changebg.view.item;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int edgeSpacing;
    private final boolean includeEdge;

    private GridLayoutManager layoutManager;

    private GridSpacingDecoration(Builder builder) {
        this.includeEdge = builder.includeEdge;

        // A non-zero uniformSpacing overrides both separate values; at zero, the values from
        // setSpacing and setEdgeSpacing are used.
        if (builder.uniformSpacing != 0) {
            this.spacing = this.edgeSpacing = builder.uniformSpacing;
        } else {
            this.spacing = builder.spacing;
            this.edgeSpacing = builder.edgeSpacing;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state) {
        // Cached on the first call; the cast throws ClassCastException unless the RecyclerView
        // uses a GridLayoutManager.
        if (layoutManager == null) {
            layoutManager = (GridLayoutManager) parent.getLayoutManager();
        }

        int spanCount = layoutManager.getSpanCount();
        int itemPosition = parent.getChildAdapterPosition(v);
        int spanSize = layoutManager.getSpanSizeLookup().getSpanSize(itemPosition);
        int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(itemPosition, spanCount);
        int totalItemCount = parent.getAdapter().getItemCount();
        boolean isLastItem;

        if (spanSize == 1) {
            // Example: spanCount 3 and 7 items. Position 6 at spanIndex 0 gives 6+3-0=9 > 6, so it
            // is last; position 3 gives 6 > 6, which is false.
            isLastItem = itemPosition + spanCount - spanIndex > totalItemCount - 1;
        } else {
            isLastItem = itemPosition - spanIndex / spanSize > totalItemCount - 1;
        }

        boolean isFirstItem = layoutManager.getSpanSizeLookup().getSpanGroupIndex(itemPosition, spanCount) == 0;

        if (includeEdge) {
            // Example: edgeSpacing 12 and spanCount 3 give left/right of 12/4, 8/8 and 4/12, so
            // the gap between neighbours is 12 and the outer edges get 12.
            outRect.left = edgeSpacing - edgeSpacing * spanIndex / spanCount;
            outRect.right = (spanIndex + spanSize) * edgeSpacing / spanCount;
            outRect.top = spacing;
            outRect.bottom = isLastItem ? spacing : 0;
        } else {
            // Same numbers without edges: left/right of 0/8, 4/4 and 8/0, so the gaps are still 12
            // and the outer edges get 0.
            outRect.left = edgeSpacing * spanIndex / spanCount;
            outRect.right = edgeSpacing - (spanIndex + spanSize) * edgeSpacing / spanCount;
            // The first row gets no top gap, and the bottom is not set in this branch.
            outRect.top = isFirstItem ? 0 : spacing;
        }
    }

    public static final class Builder {
        private int uniformSpacing = 0;
        private int spacing;
        private int edgeSpacing;
        private boolean includeEdge;

        private Builder() {
        }

        public Builder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public GridSpacingDecoration build() {
            return new GridSpacingDecoration(this);
        }

        public Builder setEdgeSpacing(int edgeSpacing) {
            this.edgeSpacing = edgeSpacing;
            return this;
        }
    }
}
