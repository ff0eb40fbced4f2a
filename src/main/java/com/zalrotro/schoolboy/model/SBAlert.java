/*
 * Wraps a single alert description (title, message, button text, bonus value, icon and hash) in an
 * outer object whose only member is that alert.
 */
package com.zalrotro.schoolboy.model;

public class SBAlert {

    /**
     * This stays null until assigned, so callers of getAlert must handle a missing alert.
     */
    private SBAlertInner alert;

    public SBAlertInner getAlert() {
        return alert;
    }


    /**
     * Unlike the outer wrapper, this inner class has setters, so an alert can also be built in
     * code.
     */
    public static class SBAlertInner {

        private String title;
        private String message;
        private String button;
        private SBValue bonus;
        private String icon;
        private String hash;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getButton() {
            return button;
        }

        public SBValue getBonus() {
            return bonus;
        }

        public String getIcon() {
            return icon;
        }

        public String getHash() {
            return hash;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public void setBonus(SBValue bonus) {
            this.bonus = bonus;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }
    }
}
