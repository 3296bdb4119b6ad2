/*
 * Declares twelve extension descriptors built through n_2, and registerAll registers each of them
 * with a p9.g_2 registry. Ten are message extensions whose value type is g_2 with default g_2.h,
 * attached to several containing types under numbers 150 to 153. The other two are an INT32
 * extension on C_2.l at 151 and a message of type d on G_2.v at 151.
 */
package app.proto;

import j9.C_2;
import j9.G_2;
import j9.Q_2;
import j9.W_2;
import j9.Z_2;
import j9.d;
import j9.g_2;
import j9.j_2;
import j9.l_2;
import j9.t_2;
import j9.y_2;

import p9.K_2;
import p9.m_2;
import p9.n_2;

public abstract class ProtoExtensions {
    public static final m_2 messageExtensionFour;
    public static final m_2 messageExtensionTwo;
    public static final m_2 dataExtension;
    public static final m_2 intExtension = n_2.f(C_2.l, 0, null, 151, K_2.INT32, Integer.class);
    public static final m_2 messageExtensionOne = n_2.e(j_2.K, g_2.h, 150, K_2.MESSAGE, g_2.class);
    public static final m_2 messageExtensionThree = n_2.e(y_2.v, g_2.h, 150, K_2.MESSAGE, g_2.class);
    public static final m_2 messageExtensionFive = n_2.e(G_2.v, g_2.h, 152, K_2.MESSAGE, g_2.class);
    public static final m_2 messageExtensionSix = n_2.e(G_2.v, g_2.h, 153, K_2.MESSAGE, g_2.class);
    public static final m_2 messageExtensionSeven = n_2.e(t_2.h, g_2.h, 150, K_2.MESSAGE, g_2.class);
    public static final m_2 messageExtensionEight = n_2.e(Z_2.m, g_2.h, 150, K_2.MESSAGE, g_2.class);
    public static final m_2 messageExtensionNine = n_2.e(Q_2.u, g_2.h, 150, K_2.MESSAGE, g_2.class);
    public static final m_2 messageExtensionTen = n_2.e(W_2.n, g_2.h, 150, K_2.MESSAGE, g_2.class);

    static {
        g_2 defaultInstance = g_2.h;
        messageExtensionTwo = n_2.e(l_2.j, defaultInstance, 150, K_2.MESSAGE, g_2.class);
        // G_2.v carries four of these extensions, at 150, 151, 152 and 153, so each of those
        // numbers appears once on it.
        messageExtensionFour = n_2.e(G_2.v, defaultInstance, 150, K_2.MESSAGE, g_2.class);
        dataExtension = n_2.f(G_2.v, d.q, d.q, 151, K_2.MESSAGE, d.class);
    }

    /**
     * Calling this static method first runs class initialization, so every field is already set
     * when it is registered.
     */
    public static void registerAll(p9.g_2 registry) {
        registry.a(intExtension);
        registry.a(messageExtensionOne);
        registry.a(messageExtensionTwo);
        registry.a(messageExtensionThree);
        registry.a(messageExtensionFour);
        registry.a(messageExtensionFive);
        registry.a(messageExtensionSix);
        registry.a(dataExtension);
        registry.a(messageExtensionSeven);
        registry.a(messageExtensionEight);
        registry.a(messageExtensionNine);
        registry.a(messageExtensionTen);
    }
}
