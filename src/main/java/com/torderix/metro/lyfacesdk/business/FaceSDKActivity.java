/*
 * Extends FaceDetectActivity so that finishing its a() step also publishes s to other screens and
 * closes this screen with a success result.
 */
package com.torderix.metro.lyfacesdk.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.aip.mhfacebd.li.FaceDetectActivity;
import com.torderix.metro.lyfacesdk.event.FaceInfoEvent;

import org.greenrobot.eventbus.EventBus;

public class FaceSDKActivity extends FaceDetectActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * The event is posted before finish, so a default-mode subscriber has stored the value before
     * the caller's onActivityResult runs. The result intent is empty but non-null, so checks for a
     * non-null intent pass.
     */
    @Override
    public void a() {
        super.a();
        Intent resultIntent = new Intent();
        EventBus.getDefault().post(new FaceInfoEvent(s));

        if (v != null && v.isShowing()) {
            v.dismiss();
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
