/*
 * Marker event with no fields; the posted type is the message.
 */
package com.zalrotro.schoolboy.ui.events;

public class NeedStepsEvent {
}
