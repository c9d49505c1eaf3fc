package com.mivarix.mfadvisor;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mivarix.mfadvisor.Config.CommonFunctions;
import com.mivarix.mfadvisor.Config.Constants;

import org.json.JSONObject;

/**
 * Receives the app's pushes. The device token is kept as the deviceToken preference that login,
 * logout and the version check send. A data message is handed to HomeActivity as the
 * pushNotification broadcast; when HomeActivity isn't running to take it, it is posted as a
 * system notification whose tap relaunches HomeActivity with the same payload.
 */
public class MFFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        CommonFunctions.setPreference(getApplicationContext(), "deviceToken", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // The data's message field holds the inner JSON as text, as HomeActivity parses it.
            JSONObject notificationjson = new JSONObject(remoteMessage.getData());
            Intent intent = new Intent("pushNotification");
            intent.putExtra(Constants.notificationdata, notificationjson.toString());
            if (!LocalBroadcastManager.getInstance(this).sendBroadcast(intent)) {
                JSONObject remotemessageData = new JSONObject(notificationjson.getString(Constants.message));
                Intent resultIntent = new Intent(getApplicationContext(), HomeActivity.class);
                resultIntent.putExtra(Constants.frorm, "pushNotification");
                resultIntent.putExtra(Constants.notificationdata, notificationjson.toString());
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
                notificationUtils.showNotificationMessage(remotemessageData.optString(Constants.title, getString(R.string.app_name)),
                        remotemessageData.optString(Constants.message, getString(R.string.app_name)), "", resultIntent, "", true);
                notificationUtils.playNotificationSound();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
