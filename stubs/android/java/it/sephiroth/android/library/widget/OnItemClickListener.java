// Stand-in for the item-click listener of the HListView library (not served).
package it.sephiroth.android.library.widget;

import android.view.View;

/**
 * Told when an item of an {@link HListView} is clicked.
 */
public interface OnItemClickListener {
    /**
     * Called with the clicked item's view, its position in the adapter and its row id.
     */
    void onItemClick(View view, int position, long id);
}
