package com.zalrotro.schoolboy.ui.events;

/**
 * Asks the main screen to open the category of the named action and show it there.
 */
public class ShowItemEvent {

    private String mItem;

    public ShowItemEvent(String item) {
        mItem = item;
    }

    public String getItem() {
        return mItem;
    }
}
