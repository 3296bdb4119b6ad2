package com.cyvitix.addmusictovideos.activities.videotrim;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The AI effect strip's row: it stops scrolling while an effect is held, so the finger may stay on it. */
public final class CustomLinearLayoutManager extends LinearLayoutManager {
    public boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
