package com.zalrotro.schoolboy.api;

/**
 * Envelope of every server answer: a result code ("OK" on success) and the payload.
 */
public class BaseModel<T> {
    private String resultCode;
    private T payload;

    public String getResultCode() {
        return resultCode;
    }

    public T getPayload() {
        return payload;
    }
}
