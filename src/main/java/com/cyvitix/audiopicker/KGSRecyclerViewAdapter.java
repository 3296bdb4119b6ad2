package com.cyvitix.audiopicker;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base adapter of the picker's lists; keeps the context its rows are inflated and loaded with.
 */
public abstract class KGSRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;

    public KGSRecyclerViewAdapter(Context context) {
        this.context = context;
    }
}
