/*
 * Base for binder stubs; firstCallCode fixes the first transaction code at 0.
 */
package remote.binder;

import android.os.Binder;
import android.os.IInterface;

public abstract class RemoteStub extends Binder implements RemoteService, IInterface {
    public static final int firstCallCode = 0;
}
