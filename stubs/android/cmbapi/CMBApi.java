package cmbapi;

import android.content.Intent;

/**
 * Stand-in for the China Merchants Bank pay SDK's API, which is not served (see README). A billing
 * service that answers unpaid: handleIntent reports a response only when the intent the bank's app
 * returned carries one (EXTRA_RESP_CODE, and EXTRA_RESP_MSG), always with a failed code.
 */
public class CMBApi {

    public static final String EXTRA_RESP_CODE = "cmb_resp_code";
    public static final String EXTRA_RESP_MSG = "cmb_resp_msg";

    /** Returns whether the intent carried a response, which then went to the handler. */
    public boolean handleIntent(Intent intent, CMBEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_RESP_CODE)) {
            return false;
        }
        CMBResponse response = new CMBResponse();
        response.respMsg = intent.getStringExtra(EXTRA_RESP_MSG);
        handler.onResp(response);
        return true;
    }
}
