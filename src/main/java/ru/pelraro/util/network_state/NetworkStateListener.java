package ru.pelraro.util.network_state;

/**
 * Receives each network state that NetworkStateReceiver works out from a broadcast.
 */
public interface NetworkStateListener {
    void onNetworkStateChanged(NetworkStateReceiver.NetworkState state);
}
