package com.sysabex.loginsdk.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Moves the focus to the next view once the watched field holds the given number of characters.
 */
public class FocusToViewTextWatcher implements TextWatcher {

    private final View next;
    private final int length;

    public FocusToViewTextWatcher(View next, int length) {
        this.next = next;
        this.length = length;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Fires only when the length is exactly equal. Text that jumps past the length skips the move,
     * and deleting back down to it moves the focus again.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() == length) {
            next.requestFocus();
        }
    }
}
