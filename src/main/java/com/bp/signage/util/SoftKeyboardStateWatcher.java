package com.bp.signage.util;

/**
 * Soft keyboard open and close notifications.
 */
public class SoftKeyboardStateWatcher {

    /**
     * Told when the soft keyboard opens, with its height, and when it closes.
     */
    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }
}
