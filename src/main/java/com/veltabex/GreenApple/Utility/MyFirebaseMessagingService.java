package com.veltabex.GreenApple.Utility;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Takes the push registration token from Firebase: stores it as the notify code that login and
 * registration send as gcm_code, and tells MainActivity that registration is complete.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        new UserSessionManager(this).setNotigy_code(token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
