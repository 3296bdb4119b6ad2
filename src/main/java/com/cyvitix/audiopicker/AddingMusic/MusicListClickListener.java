/*
 * Click listener that passes each click, with the clicked view, to one of two static forwarders on
 * MusicListFragment; the id fixed at construction picks which one.
 */
package com.cyvitix.audiopicker.AddingMusic;

import android.view.View;

public final class MusicListClickListener implements View.OnClickListener {
    public final int id;
    public final MusicListFragment fragment;

    public MusicListClickListener(MusicListFragment fragment, int id) {
        super();
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View button) {
        // Only id 0 goes to the text forwarder; any other id, negative ones included, goes to the
        // button forwarder.
        switch (this.id) {
            case 0: {
                MusicListFragment.forwardUseTextClick(this.fragment, button);
                return;
            }

            default: {
                MusicListFragment.forwardUseButtonClick(this.fragment, button);
            }
        }
    }
}
