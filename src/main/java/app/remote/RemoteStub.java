/*
 * Binder base that registers itself as the local interface for a descriptor and routes incoming
 * transactions. Call codes up to LAST_CALL_TRANSACTION skip Binder's default handling and go to
 * onCustomTransact after the token check, while higher codes try Binder's own handling first.
 */
package app.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    protected RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    protected boolean onCustomTransact(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled;
        // enforceInterface throws SecurityException when the caller's interface token differs from
        // this stub's descriptor.
        if (code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        } else {
            handled = super.onTransact(code, data, reply, flags);
        }
        if (!handled)
            return onCustomTransact(code, data, reply, flags);
        return true;
    }
}
