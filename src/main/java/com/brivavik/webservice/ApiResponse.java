package com.brivavik.webservice;

/**
 * Reply envelope of the server: { "code", "message", "result", "token" }. result is declared as
 * T, so a raw ApiResponse gets Gson's own types (LinkedTreeMap, Double, ...) in it.
 */
public class ApiResponse<T> {
    String code;
    String message;
    T result;
    /**
     * Access token "header.payload.signature", sent on login and register only.
     */
    String token;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }
}
