package com.zalrotro.schoolboy.api;

/**
 * Payload of the register call; the app only needs the call to succeed.
 */
public class AuthModel {
    private String user_id;
}
