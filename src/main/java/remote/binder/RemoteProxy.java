/*
 * Client-side proxy that sends binder transactions to a remote object and returns the reply
 * parcel.
 */
package remote.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteProxy implements RemoteService, IInterface {
    public final IBinder remote;

    public RemoteProxy(final IBinder remote) {
        this.remote = remote;
    }

    /**
     * Always recycles data, so callers must not reuse it; the caller owns the returned reply and
     * must recycle it. readException rethrows any exception written by the remote side.
     */
    public final Parcel transact(int transactCode, Parcel data) throws RemoteException {
        Parcel result = Parcel.obtain();
        try {
            this.remote.transact(transactCode, data, result, 0);
            result.readException();
            return result;
        } catch (RuntimeException ex) {
            result.recycle();
            throw ex;
        } finally {
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
