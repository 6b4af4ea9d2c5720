package com.telnetro.swipe;

/**
 * Told which list rows were swiped away, so it can remove them from the adapter.
 */
public interface DismissCallback {

    /**
     * @param reverseSortedPositions adapter positions of the dismissed rows, highest first.
     */
    void onDismiss(int[] reverseSortedPositions);
}
