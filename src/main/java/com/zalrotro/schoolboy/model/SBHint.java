/*
 * Describes a hint with a name, message, type, related item and access level, each readable and
 * settable.
 */
package com.zalrotro.schoolboy.model;

public class SBHint {
    private String name;
    private String message;
    /**
     * type is null until set.
     */
    private SBHintType type;
    private String item;
    /**
     * This starts null with no default instance, so callers of getAccessLevel must handle null.
     */
    private SBValue accessLevel;


    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public SBHintType getType() {
        return type;
    }

    public String getItem() {
        return item;

    }

    public SBValue getAccessLevel() {
        return accessLevel;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(SBHintType type) {
        this.type = type;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setAccessLevel(SBValue accessLevel) {
        this.accessLevel = accessLevel;
    }
}
