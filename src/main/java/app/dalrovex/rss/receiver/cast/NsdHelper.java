/*
 * Advertises a service of type _http._tcp. over DNS-SD on the local network, under a given name
 * and port, through the system NsdManager. registerService builds the service info and a listener
 * that only logs the outcome, then hands both to NsdManager. The listener is kept so that
 * unregisterService can withdraw the same registration. unregisterService does nothing before a
 * registration and clears the listener, so a second call is a no-op.
 */
package app.dalrovex.rss.receiver.cast;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

/**
 * Announces the control server on the local network, so senders can find the receiver by name.
 */
public class NsdHelper {
    private static final String TAG = "NsdHelper";
    private static final String SERVICE_TYPE = "_http._tcp.";

    private final NsdManager nsdManager;
    private NsdManager.RegistrationListener registrationListener;

    public NsdHelper(Context context) {
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    public void registerService(String name, int port) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(SERVICE_TYPE);
        info.setPort(port);
        // A new listener is made on each call because NsdManager ties a registration to its
        // listener object; unregisterService passes this same object back.
        registrationListener = new NsdManager.RegistrationListener() {
            @Override
            public void onServiceRegistered(NsdServiceInfo registered) {
                // NSD may rename the service to resolve a conflict on the network.
                Log.d(TAG, "Registered as " + registered.getServiceName());
            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Log.w(TAG, "Registration failed: " + errorCode);
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {}

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Log.w(TAG, "Unregistration failed: " + errorCode);
            }
        };
        nsdManager.registerService(info, NsdManager.PROTOCOL_DNS_SD, registrationListener);
    }

    public void unregisterService() {
        if (registrationListener != null) {
            nsdManager.unregisterService(registrationListener);
            registrationListener = null;
        }
    }
}
