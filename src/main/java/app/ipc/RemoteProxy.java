package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The calling side of a binder interface: one transaction with the remote object, whose reply is read back.
 */
public class RemoteProxy implements IInterface {
    private final IBinder remote;

    protected RemoteProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected Parcel obtainRequestParcel() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(remote.getInterfaceDescriptor());
        return data;
    }

    protected Parcel transactAndRead(Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }
}
