package cmbapi;

import android.content.Intent;

/**
 * Tests only: the bank's API as it answers when it took the payment, put into the factory in place
 * of the stand-in's, which always answers unpaid.
 */
public class PaidCMBApi extends CMBApi {

    public static void install() {
        CMBApiFactory.sApi = new PaidCMBApi();
    }

    @Override
    public boolean handleIntent(Intent intent, CMBEventHandler handler) {
        return super.handleIntent(intent, response -> {
            response.respCode = CMBResponse.RESP_SUCCESS;
            handler.onResp(response);
        });
    }
}
