/*
 * Privileged action that hands its stored method to one of two b3_2 helpers, chosen by kind, and
 * returns that helper's result.
 */
package reflect.access;

import com.huawei.hms.network.embedded.b3_2;

import java.lang.reflect.Method;
import java.security.PrivilegedAction;

public final class MethodAction implements PrivilegedAction {
    public final int kind;
    public final Method method;

    public MethodAction(final Method method, final int kind) {
        this.kind = kind;
        this.method = method;
    }

    @Override
    public final Object run() {
        // Kind 0 selects b3_2.a; every other value selects b3_2.b.
        return this.kind == 0 ? b3_2.a(this.method) : b3_2.b(this.method);
    }
}
