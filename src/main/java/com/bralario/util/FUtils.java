package com.bralario.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Patterns;
import android.view.View;
import android.widget.ProgressBar;

import com.bralario.R;
import com.bralario.core.BralaRioListener;
import com.bralario.core.BralaRioPay;

/**
 * Shared state and helpers of the payment screen: customer checks, the cancel dialogs and the
 * request code of a UPI app.
 */
public final class FUtils {
    /**
     * Request code for the result of a UPI app.
     */
    public static final int UPI_PAYMENT = 1001;
    /**
     * Set when the order allows international cards only; BralaRioPay clears it for each payment.
     */
    public static boolean IPONLYCREDITCARD = false;
    public static View currentbankline;

    private FUtils() {
    }

    /**
     * null becomes "", so callers can trim and match without a null check.
     */
    public static String clearNull(String value) {
        return value == null ? "" : value;
    }

    public static String clearWhiteSpace(String value) {
        return clearNull(value).trim();
    }

    public static boolean isInvalidName(String name) {
        // Trimmed, it must start with a letter and then hold letters, spaces, dots or apostrophes.
        // "O'Neil J." passes; "" and "1Ann" fail.
        return !clearNull(name).trim().matches("[A-Za-z][A-Za-z .']*");
    }

    public static boolean isInValidEmail(String email) {
        // Trimmed first, so surrounding spaces do not fail the pattern; null is read as "" and
        // fails.
        return !Patterns.EMAIL_ADDRESS.matcher(clearNull(email).trim()).matches();
    }

    /**
     * Tints the progress bar and hands the colour back for the views that use it next.
     */
    public static String changeProgressColor(ProgressBar progressBar, String color) {
        // SRC_IN keeps the drawable's shape and replaces its colour. Color.parseColor throws on a
        // malformed colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        return color;
    }

    /**
     * Asks whether to cancel; yes hands the kind of screen ("home" or "webview") back to the listener.
     */
    public static AlertDialog showAlertDialog(Activity activity, String cancel, IPBackListener listener) {
        // The negative button has no listener, so "no" only closes the dialog.
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.ipcancel_payment)
                .setPositiveButton(R.string.ipyes, (dialog, which) -> listener.onBackClicked(cancel))
                .setNegativeButton(R.string.ipno, null)
                .show();
    }

    public static AlertDialog showAlertDialog(Activity activity) {
        // "home": yes tells the listener the payment was cancelled and closes the screen.
        return showAlertDialog(activity, "home", cancel -> cancelTransaction(activity));
    }

    public static void dismissDialog(AlertDialog dialog) {
        // Dismisses only a dialog that exists and is showing, so null or closed dialogs are
        // skipped.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The listener hears first, with an empty transaction id, then the screen finishes. It is null
     * if startPayment never ran.
     */
    public static void cancelTransaction(Activity activity) {
        BralaRioListener listener = BralaRioPay.getPayListener();
        if (listener != null) {
            listener.onTransactionFailure(activity.getString(R.string.ippayment_cancelled), "");
        }
        activity.finish();
    }

    public interface IPBackListener {
        void onBackClicked(String cancel);
    }
}
