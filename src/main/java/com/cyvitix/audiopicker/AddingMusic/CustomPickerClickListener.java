/*
 * Click listener that holds a CustomPickerFragment and an id, and calls the fragment's useMusic on
 * every click; id 0 and every other id lead to that same call.
 */
package com.cyvitix.audiopicker.AddingMusic;

import android.view.View;

public final class CustomPickerClickListener implements View.OnClickListener {
    public final int id;
    public final CustomPickerFragment fragment;

    public CustomPickerClickListener(CustomPickerFragment fragment, int id) {
        super();
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View button) {
        switch (this.id) {
            case 0: {
                this.fragment.useMusic();
                return;
            }

            default: {
                this.fragment.useMusic();
            }
        }
    }
}
