/*
 * Carries one session through two callbacks. accept calls z() on the session's E() part for type 1
 * or its z() part for type 2, then calls N3.l_2.r(), and does nothing for other types. apply
 * ignores its Boolean and returns the session.
 */
package app.dispatch;

public final class SessionHandler implements N7.c_2, N7.b_2 {
    public final M3.c_2 session;

    public SessionHandler(M3.c_2 sessionValue) {
        this.session = sessionValue;
    }

    @Override
    public void accept(Object obj) {
        Boolean shouldTrigger = (Boolean) obj;
        M3.c_2 current = this.session;
        if (com.airbnb.lottie.v_2.a(current.B(), 1)) {
            current.E().z();
            N3.l_2.r();
        } else if (com.airbnb.lottie.v_2.a(current.B(), 2)) {
            current.z().z();
            N3.l_2.r();
        }
    }

    @Override
    public Object apply(Object obj) {
        Boolean bool = (Boolean) obj;
        return this.session;
    }
}
