/*
 * Grid layout manager that raises its span count so columns come close to a target width for the
 * RecyclerView's current width. A weak reference to the RecyclerView is set on attach and cleared
 * on detach, and computeSpanCount reads it. If the view has no width yet, a one-shot global layout
 * listener recomputes the count after layout. When DisplayUtils reports the adaptive grid as off,
 * the constructor's count is kept.
 */
package com.mivorio.dev623844.app687072;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Weak so the manager holds no strong link to the view; it stays empty until the manager is
     * attached.
     */
    protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);
    private final int minSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.minSpanCount = spanCount;
    }

    protected final int computeSpanCount(int minSpanCount) {
        RecyclerView recyclerView = this.recyclerView.get();
        if (recyclerView == null) {
            return minSpanCount;
        }

        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return minSpanCount;
        }

        Context context = recyclerView.getContext();
        if (!DisplayUtils.isAdaptiveGridEnabled(context)) {
            return minSpanCount;
        }

        int smallestDiff = Integer.MAX_VALUE;
        int bestSpanCount = minSpanCount;
        int width = recyclerView.getWidth();
        // The target grid width divided by the base count gives one column's target width.
        int targetColumnWidth = DisplayUtils.getTargetGridWidth(context) / minSpanCount;
        int lastDiff = Integer.MAX_VALUE;

        // Picks the span count whose column width comes closest to the target column width,
        // stopping as soon as the difference starts growing again.
        int delta = 0;
        // Tries at most nine counts, from minSpanCount to minSpanCount+8. Example: width 1080 and
        // target 300 with base 2 give diffs 240, 60, 30 and then 84. The rise at 5 stops the loop,
        // so 4 is returned.
        while (delta < 9) {
            int spanCount = minSpanCount + delta;
            int newDiff = Math.abs(width / spanCount - targetColumnWidth);
            if (newDiff < smallestDiff) {
                bestSpanCount = spanCount;
                smallestDiff = newDiff;
            } else if (newDiff > lastDiff) {
                break;
            }
            delta++;
            lastDiff = newDiff;
        }

        return bestSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerView = new WeakReference<>(view);
        // The count given at construction is the lower bound, so recomputing at the same width gives
        // the same span count.
        setSpanCount(computeSpanCount(this.minSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerView = new WeakReference<>(null);
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        @SuppressWarnings("deprecation")
        public final void onGlobalLayout() {
            // The listener removes itself first, so each registration updates the span count only
            // once.
            View view = this.recyclerView;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(minSpanCount));
        }
    }
}
