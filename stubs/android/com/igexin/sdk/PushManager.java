package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Getui push SDK's PushManager, which is not served (see README). There is no
 * push server here, so a feedback receipt is never sent.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Returns whether the receipt was sent: never, as there is no push server. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.d("PushManager", "no push server: feedback " + actionId + " for " + taskId + "/" + messageId + " not sent");
        return false;
    }
}
