package cmbapi;

/**
 * Stand-in for the China Merchants Bank pay SDK's response, which is not served (see README):
 * respCode RESP_SUCCESS when the bank took the payment, anything else when it did not.
 */
public class CMBResponse {

    public static final int RESP_SUCCESS = 0;
    public static final int RESP_FAIL = -1;

    public int respCode = RESP_FAIL;
    public String respMsg;
}
