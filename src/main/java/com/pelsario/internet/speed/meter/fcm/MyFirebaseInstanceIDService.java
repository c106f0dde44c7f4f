package com.pelsario.internet.speed.meter.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

//Class to handle refresh of the firebase token id
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Runs when the registration token changes. The token is only logged as present or absent. It
     * is never stored or sent here.
     */
    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        //Logging only whether a token was received, not its value
        Log.d(TAG, "Refreshed token: " + (refreshedToken != null ? "received" : "null"));
    }

}
