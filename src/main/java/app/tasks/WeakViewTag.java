/*
 * Pairs a string tag with a view held only weakly, so the tag never keeps that view alive.
 */
package app.tasks;

import android.view.View;

import java.lang.ref.WeakReference;

public final class WeakViewTag {

    public final WeakReference viewRef;
    public final String tag;

    public WeakViewTag(View view, String tag) {
        this.viewRef = new WeakReference<>(view);
        this.tag = tag;
    }

}
