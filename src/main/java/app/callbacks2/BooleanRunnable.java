/*
 * Runnable that carries a boolean flag to one of five receivers chosen by kind. It casts the
 * Object target to the type that branch needs, and only when run() executes, so the creator must
 * pair each kind with a matching target.
 */
package app.callbacks2;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import io.appmetrica.analytics.impl.oc;

import yads.ik3;

public final class
BooleanRunnable implements
java.lang.Runnable
{
    public final boolean
    flag;
    public final int kind;
    public final java.lang.Object
    target;

    public BooleanRunnable(int kind,
                                                   java.lang.Object
                                                   target,
                                                   boolean flag)
    {
        this.kind = kind; this.target = target; this.flag = flag;
    }

    @Override
    public final void
    run()
    {
        switch
            (kind)
        {
            // kind 0 is an instance call on a yads.ak listener, so a null target throws
            // NullPointerException here.
            case 0:yads.ak eventListener = (yads.ak)
                    target;
                eventListener.
                    a(flag);return;
            // Kinds 1 to 3 pass target and flag to static helpers taking a ViewGroup, an audio
            // EventDispatcher and a View; any other kind goes to oc.a.
            case 1:ik3.b(
                (android.view.ViewGroup) target,
                flag);return;

            case 2:AudioRendererEventListener.EventDispatcher.a(
                (AudioRendererEventListener.EventDispatcher)
                    target,flag);return;
            case 3:com.google.android.material.internal.
                ViewUtils.a((android.view.View) target,
                flag);return;
            default:io.appmetrica.analytics.impl.oc.a(
                (oc)target,flag);
        }
    }
}
