package cmbapi;

import android.content.Context;

/**
 * Stand-in for the China Merchants Bank pay SDK's factory, which is not served (see README). The
 * API exists once the app's pay code has created it; until then getCMBApi() is null.
 */
public class CMBApiFactory {

    static CMBApi sApi;

    public static CMBApi createCMBAPI(Context context, String appId) {
        sApi = new CMBApi();
        return sApi;
    }

    public static CMBApi getCMBApi() {
        return sApi;
    }
}
