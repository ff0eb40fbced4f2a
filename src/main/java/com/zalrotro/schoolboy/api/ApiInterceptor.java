/*
 * Stamps each Retrofit request with a Device-Id header; the field is volatile, so an id set on one
 * thread reaches requests built on another.
 */
package com.zalrotro.schoolboy.api;

import retrofit.RequestInterceptor;

/**
 * Adds the device id to every request.
 */
public class ApiInterceptor implements RequestInterceptor {
    private volatile String mDeviceId = "";

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("Device-Id", mDeviceId);
    }
}
