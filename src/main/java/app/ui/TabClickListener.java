/*
 * Click listener tagged with an integer type; onClick returns without any effect for every type,
 * and handleClick has an empty body.
 */
package app.ui;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    public final int type;

    public TabClickListener(int type) {
        this.type = type;
    }

    private final void handleClick(View view) {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                return;
        }
    }
}
