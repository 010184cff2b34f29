/*
 * Advances focus to the next field when the current one is complete. With "gotocvv" it also
 * rewrites the expiry as "MM / YY". With any other action it only counts characters.
 */
package com.bralario.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * "gotocvv": types the expiry as "MM / YY" and moves on to the next field when it is whole;
 * "gotoname": moves on once the three CVV digits are in.
 */
public class ExpTxtWatcher implements TextWatcher {
    private final EditText next;
    private final String action;
    /**
     * Set during this watcher's own replace, which calls afterTextChanged again.
     */
    private boolean formatting;

    public ExpTxtWatcher(EditText next, String action) {
        this.next = next;
        this.action = action;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        if (action.equalsIgnoreCase("gotocvv")) {
            String digits = s.toString().replaceAll("\\D", "");
            // Keeps at most four digits, so "12345" becomes "1234" and then "12 / 34".
            if (digits.length() > 4) {
                digits = digits.substring(0, 4);
            }
            // The separator appears only once a third digit exists. "1" stays "1", and "123"
            // becomes "12 / 3".
            String expiry = digits.length() > 2 ? digits.substring(0, 2) + " / " + digits.substring(2) : digits;
            if (!expiry.equals(s.toString())) {
                formatting = true;
                s.replace(0, s.length(), expiry);
                formatting = false;
            }
            // Seven characters is the length of "MM / YY", which is reached only with all four
            // digits.
            if (expiry.length() == 7) {
                next.requestFocus();
            }
        } else if (s.length() >= 3) {
            next.requestFocus();
        }
    }
}
