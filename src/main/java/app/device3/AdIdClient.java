/*
 * Reads the advertising id on a worker thread by binding to a system service and talking to its
 * binder directly over raw Parcel transactions. getInfo binds through ServiceConnector, blocks
 * until the binder arrives, and then runs two transactions through AdIdBinder. It unbinds on every
 * path. getId wraps the result and returns an empty string when nothing could be read.
 */
package app.device3;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

import app.strings.Strings;

public class AdIdClient {

    @SuppressLint("WrongConstant")
    public static AdIdInfo getInfo(Context context) {
        if (context == null) {
            return null;
        }
        // Returns null on the main thread, because takeBinder blocks until the connection callback
        // runs, and that callback is delivered on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        ServiceConnector connection = null;
        AdIdInfo info = null;
        try {
            // Throws when the package is absent. The catch below then returns null.
            context.getPackageManager().getPackageInfo(Strings.get("", ""), 0);
            connection = new ServiceConnector();
            Intent intent = new Intent(Strings.get("", ""));
            intent.setPackage(Strings.get("", ""));
            // Flag 1 is Context.BIND_AUTO_CREATE. When binding fails, info stays null, but the
            // code still unbinds below.
            if (context.bindService(intent, connection, 1)) {
                // Waits with no timeout until onServiceConnected supplies the binder.
                AdIdBinder binder = new AdIdBinder(connection.takeBinder());
                String adId = binder.getId();
                boolean enabled = binder.setLimitEnabled(true);
                info = new AdIdInfo(adId, enabled);
            }
        } catch (Exception exception) {
            if (null != connection) {
                context.unbindService(connection);
            }
            return null;
        } catch (Throwable th) {
            if (null != connection) {
                context.unbindService(connection);
            }
            // Non-Exception throwables such as Errors are rethrown after unbinding, not swallowed.
            throw th;
        }
        context.unbindService(connection);
        return info;
    }

    public static String getId(Context context) {
        AdIdInfo adInfo = getInfo(context);
        return null == adInfo ? "" : adInfo.getId();
    }

    public static final class AdIdInfo {
        private final String id;
        private final boolean limitEnabled;

        AdIdInfo(String str, boolean z) {
            this.id = str;
            this.limitEnabled = z;
        }

        public String getId() {
            return this.id;
        }
    }

    private static final class AdIdBinder implements IInterface {
        private IBinder remote;

        AdIdBinder(IBinder binder) {
            this.remote = binder;
        }

        public IBinder asBinder() {
            return this.remote;
        }

        /**
         * Transaction 1 sends only the interface token and reads one string reply. readException
         * rethrows a remote error before the reply is read.
         */
        public String getId() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(Strings.get("", ""));
                this.remote.transact(1, _data, _reply, 0);
                _reply.readException();
                String id = _reply.readString();
                return id;
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }

        boolean setLimitEnabled(boolean paramBoolean) throws RemoteException {
            int i = 0;
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken(Strings.get("", ""));
                // The boolean is written as an int, 1 for true and 0 for false. A non-zero int in
                // the reply becomes true.
                if (paramBoolean) {
                    i++;
                }
                _data.writeInt(i);
                this.remote.transact(2, _data, _reply, 0);
                _reply.readException();
                if (0 != _reply.readInt()) {
                    return true;
                }
                return false;
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        }
    }

    private static final class ServiceConnector implements ServiceConnection {
        /**
         * Allows takeBinder to be called only once per connection. A second call throws
         * IllegalStateException.
         */
        boolean connectionUsed;
        private final LinkedBlockingQueue<IBinder> binderQueue;

        private ServiceConnector() {
            this.connectionUsed = false;
            // Capacity 1 holds the single binder handed from the callback thread to the waiting
            // caller.
            this.binderQueue = new LinkedBlockingQueue<>(1);
        }

        public void onServiceConnected(ComponentName cName, IBinder binder) {
            try {
                // Exceptions are swallowed here, including an interrupt while waiting for space,
                // so a binder can be dropped.
                this.binderQueue.put(binder);
            } catch (Throwable th) {
            }
        }

        public void onServiceDisconnected(ComponentName cName) {
        }

        IBinder takeBinder() throws InterruptedException {
            if (this.connectionUsed) {
                throw new IllegalStateException();
            }
            this.connectionUsed = true;
            return (IBinder) this.binderQueue.take();
        }
    }
}
