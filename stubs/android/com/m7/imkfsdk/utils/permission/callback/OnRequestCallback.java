package com.m7.imkfsdk.utils.permission.callback;

/**
 * Stand-in for the 7moor IM SDK's permission callback, which is not served (see README).
 */
public interface OnRequestCallback {
    void requestSuccess();
}
