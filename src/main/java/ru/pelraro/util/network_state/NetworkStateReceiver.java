/*
 * On each broadcast it asks ConnectivityManager for the active network instead of reading the
 * intent. It reduces that network to one of three states and passes the state through
 * handleNetworkState to onNetworkStateChanged, which does nothing here. Subclasses override either
 * hook.
 */
package ru.pelraro.util.network_state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives connectivity broadcasts and tells the network state they leave.
 */
public abstract class NetworkStateReceiver extends BroadcastReceiver implements NetworkStateListener {

    public enum NetworkState {
        NONE, MOBILE, WIFI
    }

    private final Context context;

    public NetworkStateReceiver(Context context) {
        // Keeps the application context so the receiver does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses the broadcast's context, not the stored one.
        handleNetworkState(getNetworkState(context, getNetworkInfo(context)));
    }

    protected void handleNetworkState(NetworkState networkState) {
        onNetworkStateChanged(networkState);
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
    }

    protected Context getContext() {
        return context;
    }

    protected static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    protected static NetworkState getNetworkState(Context context, NetworkInfo info) {
        // No connectivity service, no active network, or a network that is not yet connected all
        // give NONE.
        if (info == null || !info.isConnected()) {
            return NetworkState.NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, counts as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkState.WIFI : NetworkState.MOBILE;
    }
}
