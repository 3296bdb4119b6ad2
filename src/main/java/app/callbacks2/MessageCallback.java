/*
 * Handler.Callback that routes each Message to one of four handlers selected by kind. The
 * handler's boolean result is returned as whether the message was handled.
 */
package app.callbacks2;

import androidx.compose.ui.graphics.layer.LayerManager;
import androidx.media3.common.util.ListenerSet;

import yads.rf1;
import yads.zj0;

public final class
MessageCallback implements
android.os.Handler.Callback
{
    public final int kind;
    public final java.lang.Object
    target;

    public MessageCallback(
    java.lang.Object
    target, int kind)
    { this.kind = kind; this.target = target; }

    @Override
    public final boolean
    handleMessage(
    android.os.Message msg)
    {
        final int k = kind;
        // Kinds 0 and 1 cast target to rf1 and zj0 for an instance call; kind 2 and every other
        // kind use static LayerManager.b and ListenerSet.b.
        switch(k)
        { case 0:return ((rf1) target).a(msg);case 1:return ((zj0) target).a(msg);case 2:return LayerManager.b((LayerManager)target, msg);
        default:return
        ListenerSet.
        b((
        ListenerSet)
        target,msg);}
    }
}
