/*
 * Base class of the network exceptions. code and api are optional and stay null unless a
 * constructor or setter fills them.
 */
package com.torderix.metro.network.exception;

/**
 * 接口调用失败：message 展示给用户，code 为服务端错误码，api 为接口名。
 * 继承 RuntimeException：拦截器链中的 IOException 捕获不会把它换成笼统的网络错误。
 */
public class ApiException extends RuntimeException {

    private String code;
    /**
     * Protected so that subclass constructors can set it. There is no setter for it.
     */
    protected String api;

    /**
     * code stays null with this constructor.
     */
    public ApiException(String message) {
        super(message);
    }

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getApi() {
        return api;
    }
}
