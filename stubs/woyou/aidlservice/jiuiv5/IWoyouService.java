// Stand-in for the Sunmi printer service's AIDL interface woyou.aidlservice.jiuiv5.IWoyouService
// (not served by any registry). Written from this project's caller (support/thirdpart/SunMiManager):
// binding, asInterface and openDrawer. Stub is an in-process service that counts the drawer kicks
// it receives, so a test can bind it (e.g. through Robolectric's ShadowApplication) and read them back.
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * In-process imitation of the printer service: openDrawer only counts kicks in the shared
 * drawerKicks.
 */
public interface IWoyouService extends IInterface {

    void openDrawer(IInterface callback) throws RemoteException;

    class Stub extends Binder implements IWoyouService {

        public static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        /**
         * Drawer kicks received by every Stub in this process.
         */
        public static final AtomicInteger drawerKicks = new AtomicInteger();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service bound in this process, or null for a binder that is not this service.
         */
        public static IWoyouService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWoyouService) {
                return (IWoyouService) local;
            }
            // Non-local binders give null here; generated AIDL code wraps them in a proxy.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void openDrawer(IInterface callback) throws RemoteException {
            drawerKicks.incrementAndGet();
        }
    }
}
