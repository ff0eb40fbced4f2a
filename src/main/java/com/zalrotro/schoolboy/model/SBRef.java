/*
 * Holds a status, a hash and a link as strings, readable only through getters.
 */
package com.zalrotro.schoolboy.model;

public class SBRef {
    private String status;
    private String hash;
    private String link;

    public String getStatus() {
        return status;
    }

    public String getHash() {
        return hash;
    }

    public String getLink() {
        return link;
    }
}
