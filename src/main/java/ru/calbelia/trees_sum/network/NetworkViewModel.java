/*
 * Publishes connectivity as LiveData. registerNetworkAgent installs a default-network callback on
 * the model that posts true on onAvailable and false on onLost, and unRegisterNetworkAgent removes
 * it. Both return the new registered flag; the caller keeps it and passes it back, so the removal
 * runs only after a registration.
 */
package ru.calbelia.trees_sum.network;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Follows the connection state through the system's default network callback.
 */
public class NetworkViewModel extends ViewModel {

    /**
     * Starts at false, so observers see the device as disconnected until the first onAvailable
     * arrives.
     */
    private final MutableLiveData<Boolean> connectedLiveData = new MutableLiveData<>(false);
    private ConnectivityManager.NetworkCallback callback;

    public LiveData<Boolean> getConnectedLiveData() {
        return connectedLiveData;
    }

    public static boolean registerNetworkAgent(Activity activity, NetworkViewModel viewModel) {
        viewModel.callback = new ConnectivityManager.NetworkCallback() {
            @Override public void onAvailable(@NonNull Network network) {
                viewModel.connectedLiveData.postValue(true);
            }

            @Override public void onLost(@NonNull Network network) {
                viewModel.connectedLiveData.postValue(false);
            }
        };
        activity.getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(viewModel.callback);
        return true;
    }

    public static boolean unRegisterNetworkAgent(Activity activity, NetworkViewModel viewModel, boolean registered) {
        if (registered)
            activity.getSystemService(ConnectivityManager.class).unregisterNetworkCallback(viewModel.callback);
        return false;
    }
}
