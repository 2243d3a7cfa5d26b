/*
 * Generic gateway response envelope with an error code, an error message and a typed result
 * payload.
 */
package com.torderix.metro.sharedata.model;

/**
 * 网关响应：errcode 为 "0000" 表示成功，result 为数据。
 */
public class BaseResponse<T> {

    public static final String SUCCESS = "0000";

    private String errcode;
    private String errmsg;
    private T result;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /**
     * Calls equals on the constant, so a missing or null errcode reads as failure and does not
     * throw.
     */
    public boolean isSuccessfull() {
        return SUCCESS.equals(errcode);
    }
}
