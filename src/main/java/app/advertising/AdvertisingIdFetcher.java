/*
 * Fetches the advertising ID by binding to an advertising service and making raw binder
 * transactions on it. getAdvertisingIdInfo checks the thread and context, confirms the provider
 * package exists and binds with an AdvertisingServiceConnection. It then blocks in takeBinder
 * until onServiceConnected hands over the IBinder through a one-slot queue. AdvertisingBinderProxy
 * wraps that binder to run the transactions, and the results go into an AdvertisingIdInfo. The
 * service is unbound in a finally block, and getAdvertisingIdAsync runs the same lookup on the
 * caller's thread and hands the ID to a callback.
 */
package app.advertising;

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

import app.log2.EventReporter;
import app.logging.CallerInfo;
import app.logging.Logger;
import app.codec.StringDecoder;

/**
 * This class provides functionality to retrieve the advertising ID and related information
 * from a bound advertising ID service.
 */
public class AdvertisingIdFetcher {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Returns null on the main thread, for a null context, when binding fails or on any exception;
     * otherwise it holds the calling thread until the service connects.
     */
    public static AdvertisingIdInfo getAdvertisingIdInfo(Context context) {
        // This call should never originate from the main thread, as it makes an
        // explicit blocking call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // ServiceConnection callbacks arrive on the main thread, so waiting for the binder
            // there could never be satisfied.
            Logger.logVerbose(StringDecoder.decode(new byte[]{}, new byte[]{})
            );
            return null;
        }
        if (context == null) {
            Logger.logVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return null;
        }
        AdvertisingServiceConnection connection = null;
        try {
            // getPackageInfo throws when the package is absent, which lands in the catch and
            // yields null; connection is still null then, so the finally block skips unbinding.
            context.getPackageManager().getPackageInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            connection = new AdvertisingServiceConnection();
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            intent.setPackage(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                // takeBinder waits with no timeout until onServiceConnected puts the binder into
                // the queue.
                AdvertisingBinderProxy binderProxy = new AdvertisingBinderProxy(connection.takeBinder());
                Logger.logVerbose(StringDecoder.decode(new byte[]{}, new byte[]{}) + binderProxy.getId());
                // Makes two transactions: code 1 for the ID and code 2 with the flag written as 1,
                // whose reply becomes the stored boolean.
                return new AdvertisingIdInfo(binderProxy.getId(), binderProxy.setLimitAdTracking(true));
            } else {
                return null;
            }
        } catch (Exception exception) {
            // Covers RemoteException from the transactions and InterruptedException from
            // takeBinder; both are reported and mapped to null.
            EventReporter.reportDetails(null, exception.toString(), CallerInfo.getCallerFileName(),
                    CallerInfo.getCallerMethodName());
            return null;
        } finally {
            if (connection != null) {
                context.unbindService(connection);
            }
        }
    }

    public static void getAdvertisingIdAsync(Context context, AdvertisingIdCallback callback) {
        // Blocks like getAdvertisingIdInfo, so the callback runs on the calling thread before this
        // method returns.
        AdvertisingIdInfo info = getAdvertisingIdInfo(context);
        if (callback != null) {
            // A null info becomes an empty string, but a null ID sent back by the service is
            // passed on as null.
            callback.onResult(info != null ? info.advertisingId : "");
        }
    }

    /**
     * A callback interface for receiving the result of an advertising ID retrieval operation.
     */
    public interface AdvertisingIdCallback {
        /**
         * Called when the advertising ID result is available.
         *
         * @param result the advertising ID or an empty string if the advertising ID could not be retrieved.
         */
        void onResult(String result);
    }

    /**
     * Encapsulates information about the advertising ID retrieved from the
     * advertising ID service.
     */
    public static final class AdvertisingIdInfo {

        private final String advertisingId;
        private final boolean limitAdTracking;

        AdvertisingIdInfo(String advertisingId, boolean limitAdTracking) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return advertisingId;
        }

    }

    /**
     * Each method writes an interface token, calls transact with a fixed code and reads the reply
     * fields in order.
     */
    private static final class AdvertisingBinderProxy implements IInterface {
        private IBinder remote;

        AdvertisingBinderProxy(IBinder binder) {
            remote = binder;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        public String getId() throws RemoteException {
            Parcel source = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                source.writeInterfaceToken(
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                // Flags 0 makes this a synchronous call; readException rethrows any exception the
                // service wrote into the reply before the string is read.
                remote.transact(1, source, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                source.recycle();
            }
            return id;
        }

        boolean setLimitAdTracking(boolean z) throws RemoteException {
            Parcel source = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean success;
            try {
                source.writeInterfaceToken(StringDecoder.decode(new byte[]{
                        (byte) 48, (byte) 7, (byte) 62, (byte) 70, (byte) 52, (byte) 7, (byte) 60, (byte) 15, (byte) 63,
                        (byte) 13, (byte) 125, (byte) 9, (byte) 61, (byte) 12, (byte) 33, (byte) 7, (byte) 58, (byte) 12,
                        (byte) 125, (byte) 15, (byte) 62, (byte) 27, (byte) 125, (byte) 9, (byte) 55, (byte) 27,
                        (byte) 125, (byte) 1, (byte) 55, (byte) 13, (byte) 61, (byte) 28, (byte) 58, (byte) 14,
                        (byte) 58, (byte) 13, (byte) 33, (byte) 70, (byte) 58, (byte) 6, (byte) 39, (byte) 13,
                        (byte) 33, (byte) 6, (byte) 50, (byte) 4, (byte) 125, (byte) 33, (byte) 18, (byte) 12,
                        (byte) 37, (byte) 13, (byte) 33, (byte) 28, (byte) 58, (byte) 27, (byte) 58, (byte) 6,
                        (byte) 52, (byte) 33, (byte) 55, (byte) 59, (byte) 54, (byte) 26, (byte) 37, (byte) 1,
                        (byte) 48, (byte) 13},
                        new byte[]{}));
                // The boolean travels as an int, 1 for true and 0 for false; the reply int is read
                // back the same way, with any nonzero value counting as true.
                source.writeInt(z ? 1 : 0);
                remote.transact(2, source, reply, 0);
                reply.readException();
                success = reply.readInt() != 0;
            } finally {
                reply.recycle();
                source.recycle();
            }
            return success;
        }

    }

    private static final class AdvertisingServiceConnection implements ServiceConnection {
        boolean connectionUsed = false;
        /**
         * Capacity one holds the single binder delivered on connect, and take waits until it
         * arrives.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (Throwable th) {
                Logger.logThrowableQuiet(StringDecoder.decode(new byte[]
                        {}, new byte[]{}), th);
                EventReporter.reportDetails(null, th.toString(), CallerInfo.getCallerFileName(),
                        CallerInfo.getCallerMethodName());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {}

        /**
         * Allowed once per connection; a second call throws IllegalStateException, since the queue
         * is empty once its one binder has been taken.
         */
        IBinder takeBinder() throws InterruptedException {
            if (this.connectionUsed) {
                throw new IllegalStateException();
            }
            this.connectionUsed = true;
            return this.binderQueue.take();
        }
    }
}
