// Stand-in for the vlayout library (com.alibaba.android.vlayout) over androidx RecyclerView: only the members this app calls.
package com.alibaba.android.vlayout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows several sub-adapters (sections) one after another in one RecyclerView, each section laid
 * out by its own LayoutHelper: the layout manager's span count is the least common multiple of
 * all sections' columns, so each section gets its own number of columns. Padding, margins and
 * gaps are item offsets; the background colour is drawn behind the section's items.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A section of a DelegateAdapter.
     */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final VirtualLayoutManager mLayoutManager;
    /** The sections' items one after another, with their view types shared. */
    private final ConcatAdapter mSections = new ConcatAdapter(
            new ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build());
    private final Map<RecyclerView.Adapter, LayoutHelper> mHelpers = new HashMap<>();
    private final Paint mBgPaint = new Paint();

    private final RecyclerView.ItemDecoration mDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position != RecyclerView.NO_POSITION) {
                edges(position, outRect, null);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            Rect margins = new Rect();
            Rect bounds = new Rect();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position == RecyclerView.NO_POSITION) {
                    continue;
                }
                LayoutHelper helper = edges(position, null, margins);
                if (helper.mBgColor == 0) {
                    continue;
                }
                parent.getDecoratedBoundsWithMargins(child, bounds);
                bounds.left += margins.left;
                bounds.top += margins.top;
                bounds.right -= margins.right;
                bounds.bottom -= margins.bottom;
                mBgPaint.setColor(helper.mBgColor);
                c.drawRect(bounds, mBgPaint);
            }
        }
    };

    /**
     * Sections share view types as they give them (equal types must mean equal views): what
     * hasConsistItemType true asks, the only value this app passes.
     */
    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        mLayoutManager = layoutManager;
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Pair<RecyclerView.Adapter<?>, Integer> section = mSections.getWrappedAdapterAndPosition(position);
                return mHelpers.get(section.first).getSpanSize(section.second, mLayoutManager.getSpanCount());
            }
        });
    }

    /**
     * Shows these sections, in this order.
     */
    public void setAdapters(List<Adapter> adapters) {
        int spans = 1;
        for (Adapter adapter : adapters) {
            LayoutHelper helper = adapter.onCreateLayoutHelper();
            mSections.addAdapter(adapter);
            mHelpers.put(adapter, helper);
            spans = lcm(spans, helper.getColumns());
        }
        mLayoutManager.setSpanCount(spans);
        notifyDataSetChanged();
    }

    private static int lcm(int a, int b) {
        int x = a;
        int y = b;
        while (y != 0) {
            int t = x % y;
            x = y;
            y = t;
        }
        return a / x * b;
    }

    /**
     * The helper of the section holding this position; fills offsets (padding and margin on the
     * section's outer edges, gaps between its items) and margins (the margin on those of the
     * item's sides that are on the section's edges), each when not null.
     */
    private LayoutHelper edges(int position, Rect offsets, Rect margins) {
        Pair<RecyclerView.Adapter<?>, Integer> section = mSections.getWrappedAdapterAndPosition(position);
        LayoutHelper h = mHelpers.get(section.first);
        int local = section.second;
        int columns = h.getColumns();
        int count = section.first.getItemCount();
        boolean left = local % columns == 0;
        boolean right = local % columns == columns - 1 || local == count - 1;
        boolean top = local < columns;
        boolean bottom = local >= (count - 1) / columns * columns;
        if (offsets != null) {
            offsets.set(left ? h.mMargin.left + h.mPadding.left : h.mHGap,
                    top ? h.mMargin.top + h.mPadding.top : h.mVGap,
                    right ? h.mMargin.right + h.mPadding.right : 0,
                    bottom ? h.mMargin.bottom + h.mPadding.bottom : 0);
        }
        if (margins != null) {
            margins.set(left ? h.mMargin.left : 0, top ? h.mMargin.top : 0,
                    right ? h.mMargin.right : 0, bottom ? h.mMargin.bottom : 0);
        }
        return h;
    }

    @Override
    public int getItemCount() {
        return mSections.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mSections.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mSections.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mSections.onBindViewHolder(holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        mSections.onViewRecycled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(mDecoration);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(mDecoration);
    }
}
