/*
 * The kind field picks the invoke branch, and each branch casts target to a different type, so
 * target and kind must be paired correctly when the adapter is built. As a ListenerSet event, it
 * hands each listener to xn0.a, SimpleBasePlayer.B or SimpleBasePlayer.W along with the stored
 * index. As an accessibility command, it ignores kind and forwards to SideSheetBehavior.a.
 */
package app.callbacks2;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.ListenerSet;

import com.google.android.material.sidesheet.SideSheetBehavior;

import yads.of1;
import yads.we2;
import yads.wl1;
import yads.xn0;

public final class CommandAdapter implements of1, ListenerSet.Event, AccessibilityViewCommand {
    public final int kind;
    public final Object target;
    public final int index;

    public CommandAdapter(Object target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public void invoke(Object obj) {
        // Kind 0 expects a wl1 target and we2 events, and kind 1 a MediaItem target. Any other
        // value expects a SimpleBasePlayer.State. A mismatch throws ClassCastException.
        switch (this.kind) {
            case 0:
                we2 event = (we2) obj;
                int position = this.index;
                xn0.a((wl1) this.target, position, event);
                return;
            case 1:
                Player.Listener listener = (Player.Listener) obj;
                SimpleBasePlayer.B((MediaItem) this.target, this.index, listener);
                return;
            default:
                Player.Listener listener2 = (Player.Listener) obj;
                SimpleBasePlayer.W((SimpleBasePlayer.State) this.target, this.index, listener2);
                return;
        }
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        return SideSheetBehavior.a((SideSheetBehavior) this.target, this.index, view, commandArguments);
    }
}
