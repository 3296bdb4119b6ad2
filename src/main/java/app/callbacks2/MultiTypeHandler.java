/*
 * Implements many small callback interfaces in one class, so one instance can be registered
 * wherever any of them is expected. Only invoke, a_5, a(Bundle) and the no-argument a() read kind;
 * every other method acts the same whatever kind holds. Each kind-dependent method has its own
 * mapping and its own default, so a kind meant for one interface still yields a result from the
 * others instead of failing.
 */
package app.callbacks2;

import yads.bu;
import yads.ck1;
import yads.dz;
import yads.fz;
import yads.k00;
import yads.mq;
import yads.nq;
import yads.of1;
import yads.pf1;
import yads.pk1;
import yads.qd0;
import yads.qk1;
import yads.ql1;
import yads.r63;
import yads.rc2;
import yads.s20;
import yads.sd;
import yads.sd0;
import yads.ti1;
import yads.tl1;
import yads.tp0;
import yads.ul2;
import yads.ur0;
import yads.v33;
import yads.w11;
import yads.w93;
import yads.wb0;
import yads.we2;
import yads.wl1;
import yads.wv1;
import yads.ww2;
import yads.x73;
import yads.xn0;
import yads.y11;
import yads.y73;
import yads.y92;
import yads.yp0;
import yads.yv1;
import yads.yx0;
import yads.zu0;
import yads.zz0;

public final class
MultiTypeHandler implements
pk1, mq, bu, qd0, yp0, of1, fz, pf1, k00, dz, w11, yx0, com.yandex.div.histogram.util.Cancelable, com.yandex.div.histogram.HistogramFilter
{
    /**
     * Read only by the four switches; the values they list are 1, 3 to 6, 8 to 11, 13, 14, 16, 17,
     * 19, 23 and 24.
     */
    public final int kind;
    public MultiTypeHandler(int kind)
    { this.kind = kind; }

    @Override
    public int
    a(
    java.lang.Object self)
    {
        // Casts to ck1 and returns qk1.b of it, whatever kind holds; a non-ck1 argument throws
        // ClassCastException.
        final ck1
        adapter = (ck1)
        self;
        return qk1.
        b(
        adapter);
    }

    @Override
    public void
    e()
    {
        // Calls ur0.a() whatever kind holds.
        ur0.
        a();
    }

    @Override
    public void
    invoke(
    java.lang.Object self)
    {
        // self is cast to we2 before the switch, so every kind, including the default path to
        // xn0.a, requires a we2 argument.
        final int
        k = kind;we2
        request = (we2)
        self;
        switch(
        k)
        { case 11:
        request.onRenderedFirstFrame();return;
        // kind 11 calls the instance method onRenderedFirstFrame; any other kind passes the object
        // to static xn0.a.
        default:xn0.
        a(
        request);return;}
    }

    @Override
    public void
    onInitializationCompleted()
    {
        // Calls ww2.a() whatever kind holds.
        ww2.
        a();
    }

    @Override
    public boolean
    report(
    java.lang.String histogramName)
    {
        // The answer comes entirely from HistogramFilter.Companion.a for the given name.
        return com.yandex.div.histogram.HistogramFilter.Companion.
        a(
        histogramName);
    }

    @Override
    public java.lang.reflect.Constructor
    a_5()
            throws
            java.lang.ClassNotFoundException,
            java.lang.IllegalAccessException,
            java.lang.NoSuchMethodException,
            java.lang.reflect.InvocationTargetException
    {
        // kind 6 returns sd0.b() and all others sd0.c(); the checked exceptions listed are not
        // caught here and reach the caller.
        final int
        k = kind;
        switch(
        k)
        { case 6:return
        sd0.
        b();
        default:return
        sd0.
        c();}
    }

    @Override
    public nq
    a(
    android.os.Bundle bundle)
    {
        final int
        k = kind;
        // Ten kinds map to their own static factory taking the Bundle. default, written near the
        // end, covers every unlisted kind with zz0.b, and the case 1 after it still matches
        // normally.
        switch(
        k)
        { case 10:return ul2.
        a(
        bundle);case 13:return v33.
        b(
        bundle);case 23:return y73.
        a(
        bundle);case 3:return r63.
        b(
        bundle);case 9:return tl1.
        a(
        bundle);case 16:return wl1.
        a(
        bundle);case 19:return x73.
        a(
        bundle);case 5:return s20.
        a(
        bundle);case 4:return rc2.
        b(
        bundle);default:return
        zz0.b(
        bundle);case 1:return ql1.
        a(
        bundle);}
    }

    @Override
    public boolean
    a(
            int first,
            int second,
            int third,
            int fourth,
            int fifth)
    {
        // Passes the five ints in the same order to y11.b and returns its answer; kind is ignored.
        return y11.
        b(
        first,second,third,fourth,fifth);
    }

    @Override
    public void
    a(
            java.lang.Object
            ungroupedAdapter,
            zu0
            ungroupAdapter)
    {
        // Casts the first argument to sd before calling wb0.a with the zu0; kind is ignored.
        final sd
        dialog = (sd)
        ungroupedAdapter;
        wb0.
        a(
        dialog,ungroupAdapter);
    }

    @Override
    public tp0[]
    a()
    {
        final int
        k = kind;
        // Kinds 14, 17, 24 and 8 select w93, wv1, y92 and ti1; any other value returns yv1.d().
        switch(
        k)
        { case 14:return w93.
        a();case 17:return wv1.
        a();case 24:return y92.
        a();case 8:return ti1.
        a();default:return yv1.
        d();}
    }

    @Override
    public java.lang.Object
    apply(
    java.lang.Object watchDeclaration)
    {
        // Casts to u73 and returns yv1.a of it, the same for every kind.
        final yads.u73
        declaration = (yads.u73)
        watchDeclaration;
        return yads.yv1.
        a(
        declaration);
    }

    public void
    b(
    java.lang.Object self)
    {
        // Casts to ws2 and passes it to xs2.a, ignoring kind.
        final yads.ws2
        subscription = (yads.ws2)
        self;
        yads.xs2.
        a(
        subscription);
    }
}
