package com.moor.imkf.requesturl;

/**
 * Stand-in for the 7moor IM SDK's request address switch, which is not served (see README). There
 * is no 7moor server here, so the choice of server group changes nothing.
 */
public class RequestUrl {

    public static final int ALIYUN_REQUEST = 1;

    public static void setRequestBasic(int requestBasic) {
    }
}
