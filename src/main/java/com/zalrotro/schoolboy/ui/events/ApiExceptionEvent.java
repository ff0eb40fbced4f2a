/*
 * Pairs an exception with a string naming the failed operation; both are set in the constructor
 * and only read through getters.
 */
package com.zalrotro.schoolboy.ui.events;

public class ApiExceptionEvent {

    private Exception mException;
    private String mOperationNameFail;

    public ApiExceptionEvent(Exception exception, String operationNameFail) {
        mException = exception;
        mOperationNameFail = operationNameFail;
    }

    public Exception getException() {
        return mException;
    }

    public String getOperationNameFail() {
        return mOperationNameFail;
    }
}
