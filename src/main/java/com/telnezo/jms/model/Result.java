package com.telnezo.jms.model;

/**
 * The server's answer: {"result": T, "msg": "..."}.
 */
public class Result<T> {
    private T result;
    private String msg;

    public T getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
