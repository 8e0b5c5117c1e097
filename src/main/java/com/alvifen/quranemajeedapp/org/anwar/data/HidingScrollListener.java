package com.alvifen.quranemajeedapp.org.anwar.data;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onHide once the list has scrolled down more than a few pixels, and onShow once it has
 * scrolled back up as far.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 20;
    private int distance = 0;
    private boolean visible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only movement away from the current state counts; a change of direction starts again.
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            distance += dy;
        } else {
            distance = 0;
        }
        if (visible && distance > THRESHOLD) {
            visible = false;
            distance = 0;
            onHide();
        } else if (!visible && distance < -THRESHOLD) {
            visible = true;
            distance = 0;
            onShow();
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
