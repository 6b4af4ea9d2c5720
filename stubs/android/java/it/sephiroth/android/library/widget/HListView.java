// Stand-in for the horizontal list view of the HListView library (not served).
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Horizontal list: the adapter's views laid out left to right in a row that scrolls sideways,
 * rebuilt whenever the adapter's data changes. Supports single choice (the checked item's view is
 * checked, or activated when it is not {@link Checkable}), scrolling an item into view and item
 * clicks.
 */
public class HListView extends HorizontalScrollView {
    private final LinearLayout row;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };
    private final View.OnClickListener clicks = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            performItemClick(view, row.indexOfChild(view));
        }
    };
    private ListAdapter adapter;
    private OnItemClickListener itemClickListener;
    private int choiceMode;
    private int checkedPosition = -1;

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the adapter's items, replacing the previous adapter's.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    /**
     * Sets the choice mode; {@link ListView#CHOICE_MODE_SINGLE} keeps one item checked.
     */
    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    /**
     * Checks the item at the position (single choice mode only).
     */
    public void setItemChecked(int position) {
        // Takes no checked flag and does nothing outside single choice, unlike the library's
        // setItemChecked(int, boolean), which also serves multiple choice mode.
        if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
            checkedPosition = position;
            updateChecked();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Scrolls smoothly just far enough to show the item at the position.
     */
    public void smoothScrollToPosition(int position) {
        View item = row.getChildAt(position);
        if (item == null) {
            return;
        }
        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (item.getLeft() < getScrollX()) {
            smoothScrollTo(item.getLeft(), 0);
        } else if (item.getRight() > getScrollX() + visibleWidth) {
            smoothScrollTo(item.getRight() - visibleWidth, 0);
        }
    }

    private void performItemClick(View view, int position) {
        if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
            checkedPosition = position;
            updateChecked();
        }
        if (itemClickListener != null) {
            // No parent view is passed, unlike the library's listener, which gets the AdapterView
            // first.
            itemClickListener.onItemClick(view, position, adapter.getItemId(position));
        }
    }

    private void fill() {
        row.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Every item view is built at once with no convertView, unlike the library's
            // HListView, which creates and recycles views only for the visible items.
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(clicks);
            row.addView(item);
        }
        updateChecked();
    }

    private void updateChecked() {
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            boolean checked = i == checkedPosition;
            if (item instanceof Checkable) {
                ((Checkable) item).setChecked(checked);
            } else {
                item.setActivated(checked);
            }
        }
    }
}
