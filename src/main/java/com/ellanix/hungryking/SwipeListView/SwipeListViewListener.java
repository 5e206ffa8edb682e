/*
 * Callback contract for a swipeable list that reports, by position, opening, closing, moving and
 * clicks on a row, as well as dismissals, choice-mode changes and reaching the first or last item.
 */
package com.ellanix.hungryking.SwipeListView;

public interface SwipeListViewListener {
    void onOpened(int position, boolean toRight);

    void onClosed(int position, boolean fromRight);

    void onListChanged();

    void onMove(int position, float x);

    void onStartOpen(int position, int action, boolean right);

    void onStartClose(int position, boolean right);

    void onClickFrontView(int position);

    void onClickBackView(int position);

    void onDismiss(int[] reverseSortedPositions);

    /**
     * Only this callback returns a value: an int swipe mode for the given row.
     */
    int onChangeSwipeMode(int position);

    void onChoiceChanged(int position, boolean selected);

    void onChoiceStarted();

    void onChoiceEnded();

    void onFirstListItem();

    void onLastListItem();
}
