/*
 * Holds one public boolean flag, set when the event is constructed.
 */
package com.draravex.peiyinwang.listener;

public class KeyboardVisibleEvent {

    public boolean isVisible;

    public KeyboardVisibleEvent(boolean isVisible) {
        this.isVisible = isVisible;
    }

}
