package com.brivavik.webservice;

/**
 * Error body of the server, { "code", "message" }, or the HTTP status and reason when the body
 * is not JSON (see ApiCallback).
 */
public class ApiError {
    String code;
    String message;

    public ApiError() {
    }

    public ApiError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
