package cmbapi;

/**
 * Stand-in for the China Merchants Bank pay SDK's result handler, which is not served (see README).
 */
public interface CMBEventHandler {
    void onResp(CMBResponse response);
}
