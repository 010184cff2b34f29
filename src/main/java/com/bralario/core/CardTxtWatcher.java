/*
 * Reformats the card number field on every edit and updates the brand image from the leading
 * digits. When the first six digits change, it clears the CVV and asks the activity for a
 * credit/debit lookup.
 */
package com.bralario.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import com.bralario.R;

/**
 * Groups the card number in fours as it is typed, shows the brand's image, and looks up the first six
 * digits to learn whether the card is credit or debit; a new card clears the CVV of the old one.
 */
public class CardTxtWatcher implements TextWatcher {
    private final EditText txtCNo;
    private final ImageView imgCard;
    private final ActBralaRio activity;
    private final EditText txtCvv;
    /**
     * Holds the six-digit prefix last sent for lookup. It is reset to empty below six digits, so
     * retyping the same prefix looks it up again.
     */
    private String bin = "";
    /**
     * Set while this watcher replaces the text itself, because s.replace calls afterTextChanged
     * again.
     */
    private boolean formatting;

    public CardTxtWatcher(EditText txtCNo, ImageView imgCard, ActBralaRio activity, EditText txtCvv) {
        this.txtCNo = txtCNo;
        this.imgCard = imgCard;
        this.activity = activity;
        this.txtCvv = txtCvv;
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
        // Strips every non-digit, so the grouping spaces and pasted separators are ignored. For
        // example, "4111111111111111" becomes "4111 1111 1111 1111".
        String digits = s.toString().replaceAll("\\D", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        // Replaces the text only when it differs, which leaves the text untouched when it is
        // already grouped. After a replace, the cursor is moved to the end.
        if (!grouped.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), grouped);
            txtCNo.setSelection(s.length());
            formatting = false;
        }
        imgCard.setImageResource(brandImage(digits));
        // Typing the seventh or a later digit keeps the same prefix and triggers no new lookup.
        // Editing any of the first six digits clears the CVV and looks up the new prefix.
        if (digits.length() >= 6 && !digits.substring(0, 6).equals(bin)) {
            bin = digits.substring(0, 6);
            txtCvv.setText("");
            activity.findCreditorDebit(bin);
        } else if (digits.length() < 6) {
            bin = "";
        }
    }

    /**
     * The checks run in order, so the narrower prefixes win. "5081" gives RuPay before the "50"
     * Maestro rule applies, "60" gives RuPay before the broad "6" rule, and "62" falls through to
     * Maestro. An empty string gives the generic card image.
     */
    private static int brandImage(String digits) {
        if (digits.startsWith("4")) {
            return R.drawable.ic_visa;
        } else if (digits.matches("^(5[1-5]|2[2-7]).*")) {
            return R.drawable.ic_mastercard;
        } else if (digits.matches("^(60|65|81|82|508).*")) {
            return R.drawable.ic_rupay;
        } else if (digits.matches("^(50|5[6-8]|6).*")) {
            return R.drawable.ic_maestro;
        }
        return R.drawable.ic_card;
    }
}
