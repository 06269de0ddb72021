/*
 * Each factory fills code plus either data (200) or message, leaving the other null; fail(400,
 * "x") serializes with code 400 and message "x".
 */
package com.android.hykeyboard.automator;

/**
 * The "invoke_response" JSON: code 200 with the data on success, or a failure code with its message.
 */
public class Response {
    private int code;
    private Object data;
    private String message;

    public static Response success(Object data) {
        Response response = new Response();
        response.code = 200;
        response.data = data;
        return response;
    }

    public static Response fail(int code, String message) {
        Response response = new Response();
        response.code = code;
        response.message = message;
        return response;
    }
}
