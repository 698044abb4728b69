/*
 * Declares a Binder interface with one call that sends a Bundle to a remote install referrer
 * service and receives a Bundle back. Stub.asInterface returns the local object when the binder
 * lives in the same process and otherwise wraps it in Proxy2, which writes the argument into a
 * request parcel, performs the transaction and reads the reply.
 */
package app.referrer.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.ParcelUtils;
import app.ipc.BinderStub;
import app.ipc.RemoteProxy;

public interface IReferrerService extends IInterface {

    public abstract static class Stub extends BinderStub implements IReferrerService {

        public static IReferrerService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface finds an object registered under this descriptor in the same
            // process; a remote binder yields null and falls through to the proxy.
            IInterface iInterface = iBinder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (iInterface instanceof IReferrerService) {
                return (IReferrerService) iInterface;
            }
            return new Proxy2(iBinder);
        }

        public static class Proxy2 extends RemoteProxy implements IReferrerService {
            Proxy2(IBinder iBinder) {
                super(iBinder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel obtainRequestParcel = obtainRequestParcel();
                ParcelUtils.writeParcelable(obtainRequestParcel, bundle);
                Parcel transactAndRead = transactAndRead(obtainRequestParcel);
                Bundle parcelable = ParcelUtils.readParcelable(transactAndRead, Bundle.CREATOR);
                // The reply parcel is recycled only after its Bundle has been read out.
                transactAndRead.recycle();
                return parcelable;
            }
        }
    }

    public abstract Bundle getInstallReferrer(Bundle bundle) throws RemoteException;
}
