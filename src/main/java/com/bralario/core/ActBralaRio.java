/*
 * Runs a checkout screen. It loads an order preview and a bank list in parallel, then the
 * merchant's branding and allowed payment modes, and lets the user pick card, net banking or UPI.
 * It then validates the input and posts a payment request whose redirect data opens in a WebView
 * or a UPI app. Outcomes reach the host app through the pay listener: gateway pages call the
 * "Android" JavaScript bridge, test mode uses two buttons that hit a test endpoint, and sendError,
 * sendPending or a success callback are each followed by finish. The selection callbacks set
 * paymenttype, packagename, bankId and mcardType, which onPayClick and proceedWithPayment read, so
 * a mode must be chosen before paying. The screenname string records which view is showing, and
 * onBackPressed reads it to decide what back does.
 */
package com.bralario.core;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bralario.R;
import com.bralario.models.APPInfo;
import com.bralario.models.BankList;
import com.bralario.models.Customer;
import com.bralario.models.Merchant;
import com.bralario.models.OrderData;
import com.bralario.models.PayModesModel;
import com.bralario.models.PaymentMode;
import com.bralario.util.APIInterface;
import com.bralario.util.AuthAPIClient;
import com.bralario.util.FApiResult;
import com.bralario.util.FPreference;
import com.bralario.util.FRestApi;
import com.bralario.util.FUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives four kinds of callback: taps in the UPI app grid, taps in the payment-mode list, the
 * choice made in the back/cancel dialog, and taps in the bank grid.
 */
@SuppressLint("SetTextI18n")
public class ActBralaRio extends AppCompatActivity implements ADUPI.UpiListener, ADPayModes.PayModeListener, FUtils.IPBackListener, ADBANKGRID.BankListner {

    private View viewProgress;
    /**
     * Sentinel package name used for the "UPI ID" grid entry; packagename is compared against it
     * to tell a typed UPI address from a chosen UPI app.
     */
    private final String others = "Others";
    /**
     * Built in onUpiAppClicked with only an action and a package; proceedWithPayment later sets
     * its data to the server's upi_intent URI before launching it.
     */
    private Intent intent;
    /**
     * Card inputs are copied here by onPayClick after validation, and proceedWithPayment reads
     * them to build the card JSON.
     */
    private String cardNo, cardExp, cardCvv, cardExpiryYear, cardExpiryMonth;
    ArrayList<BankList.All> allbankArrayList;
    BankList bankList;
    View current;
    private EditText txtCNo, txtExp, edt_upi, txtCvv, txtFName, bank_name_et;
    private View debit_bottom_line, radio_group_layout, credit_card_layout, net_banking_layout, credit_bottom_line, net_banking_bottom_line;
    private RecyclerView apprecyclerview, bankListRecyclerView, paymodesRv;
    private View center_layout, currentLayout, upi_layout, otherUpiLayout, paymentmodeLayout, totalLayout, customerEditayout, titleLayout, poweredBottom, dividerView;
    private Button paybtn, test_success_btn, test_failure_btn;
    private WebView webView;
    private TextView amountTv, custnameTv, mobileNumTv, emailTv, paymodeTitleTv, editTv, merchantNameTv, totalPayableTv;
    private ImageView imgCard, bank_list_image;
    private ProgressBar progressBar;
    private OrderData orderData;
    private FRestApi fRestApi;
    private Customer customer;
    /**
     * paymenttype holds "cc", "dc", "nb", "upi" or "upi-intent". packagename starts as the
     * sentinel, so UPI without an app tap means a typed address. An empty mcardType means the card
     * type is not yet known and passes both card checks. An empty bankId means no bank is chosen.
     */
    private String paymenttype, packagename = others, customColor, textcolor, mode, upi_Id = "", mcardType = "", bankId = "", holdername;
    /**
     * Taken from the order preview in setViewData; it is both displayed and sent as-is in the
     * payment body.
     */
    private double amount;
    private ArrayList<PayModesModel> payModesModelArrayList;
    private FPreference fPreference;
    private AlertDialog dialog;
    private APIInterface apiUserInterface;
    private Toolbar toolbar;
    /**
     * Static flag shared with MyWebViewClient: loadWebview sets it, and the next finished page
     * clears history and form data once, then resets it.
     */
    private static boolean clearHistory;
    /**
     * Current screen, one of "homescreen", "invalidcustomerdata", "customerdataedit",
     * "ippaymodescreen" or "ipwebviewscreen"; onBackPressed branches on it.
     */
    private String screenname = "";
    private RelativeLayout total_layout;
    ActionBar actionBar;
    private Button confirmCustEdit;
    private EditText firstNameEditText;
    private EditText emailEditText;
    private EditText numberEditText;
    /**
     * Set by whichever of the merchant-info and bank-list callbacks finishes first; the one that
     * finds it already true reveals the payment layout and hides the progress view.
     */
    private boolean isallresponsereceived = false;
    // The page the web view last started; only gateway pages may report the payment's outcome.
    private volatile String webPageUrl = "";
    private View backArrow;
    RelativeLayout test_mode_success_screen;

    /**
     * Binds views and creates the API client only; listeners and the network requests start later,
     * in onPostCreate via setupListener, once all view fields are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_payment);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(R.string.fls_p_tt);
        }
        apiUserInterface = AuthAPIClient.getAuthUserClient().create(APIInterface.class);
        txtCvv = findViewById(R.id.edt_cvv);
        test_success_btn = findViewById(R.id.test_success_btn);
        test_failure_btn = findViewById(R.id.test_failure_btn);
        txtCNo = findViewById(R.id.edt_c_no);
        webView = findViewById(R.id.web_view);
        imgCard = findViewById(R.id.img_card);
        txtExp = findViewById(R.id.edt_c_expiry);
        txtFName = findViewById(R.id.edt_f_name);
        progressBar = findViewById(R.id.progress_bar);
        viewProgress = findViewById(R.id.view_progress);
        upi_layout = findViewById(R.id.upi_layout);
        net_banking_layout = findViewById(R.id.net_banking_layout);
        bank_name_et = findViewById(R.id.bank_name_et);
        edt_upi = findViewById(R.id.edt_upi);
        bank_list_image = findViewById(R.id.bank_list_image);
        center_layout = findViewById(R.id.center_layout);
        test_mode_success_screen = findViewById(R.id.test_mode_success_screen);
        total_layout = findViewById(R.id.total_layout);
        apprecyclerview = findViewById(R.id.apprecyclerview);
        bankListRecyclerView = findViewById(R.id.bankrecyclerview);
        otherUpiLayout = findViewById(R.id.other_upi_layout);
        credit_card_layout = findViewById(R.id.credit_card_layout);
        paymodesRv = findViewById(R.id.paymode_rv);
        merchantNameTv = findViewById(R.id.merchant_name_tv);
        amountTv = findViewById(R.id.amount_tv);
        custnameTv = findViewById(R.id.custname_tv);
        mobileNumTv = findViewById(R.id.mobile_num_Tv);
        emailTv = findViewById(R.id.email_tv);
        backArrow = findViewById(R.id.back_arrow);
        paymodeTitleTv = findViewById(R.id.paymodeTitle_tv);
        paymentmodeLayout = findViewById(R.id.paymentmode_layout);
        paybtn = findViewById(R.id.paybtn);
        totalLayout = findViewById(R.id.total_Layout);
        editTv = findViewById(R.id.edit_tv);
        customerEditayout = findViewById(R.id.customerEditayout);
        confirmCustEdit = findViewById(R.id.confirmCustEdit);
        firstNameEditText = findViewById(R.id.firstNameEditText);
        emailEditText = findViewById(R.id.emailEditText);
        numberEditText = findViewById(R.id.numberEditText);
        titleLayout = findViewById(R.id.title_layout);
        poweredBottom = findViewById(R.id.powered_bottom);
        totalPayableTv = findViewById(R.id.total_payable_tv);
        dividerView = findViewById(R.id.divider_view);
        initRecyclerView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupListener();
    }

    /**
     * Three-column grid for UPI apps, four-column grid for the top banks, and a vertical list for
     * payment modes.
     */
    private void initRecyclerView() {
        apprecyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        bankListRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        paymodesRv.setLayoutManager(new LinearLayoutManager(this));
    }

    // Builds a page that submits the redirect data as an auto-posted form
    private String getPostUrl(JSONObject postRedirectData) {
        // The JSON object's text is spliced directly into the script as an object literal, and the
        // script reads its redirect_data.method, .url and .data. Each own key of data becomes a
        // hidden input, so data {"a":"1","b":"2"} yields inputs named a and b with values 1 and 2.
        // The form is then submitted as the page loads.
        return "<!DOCTYPE html><html><meta charset='utf-8'>\n" +
                "<meta name='viewport' content='width=device-width, initial-scale=1.0'><body><script type='text/javascript'>" +
                "var form = document.createElement(\"form\");" +
                "form.setAttribute(\"method\"," + postRedirectData + ".redirect_data.method);" +
                "form.setAttribute(\"action\", " + postRedirectData + ".redirect_data.url);\n" +
                "var params =  " + postRedirectData + ".redirect_data.data;" +
                "for (var i in params) {if (params.hasOwnProperty(i)) {" +
                "var input = document.createElement('input');" +
                "input.type = 'hidden';\n" +
                "input.name = i;" +
                "input.value = params[i];" +
                "form.appendChild(input);}}document.body.appendChild(form);form.submit();</script></body></html>";
    }

    private void hideKeyboard() {
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the web-view screen and clears leftovers from any earlier attempt before loading
     * the gateway target.
     */
    private void loadWebview(String method, String url, JSONObject postRedirectData, String contentType) {
        screenname = "ipwebviewscreen";
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        clearHistory = true;
        // GET loads the URL directly; any other method loads the generated self-submitting form
        // page, which carries the method, URL and fields from postRedirectData.
        if (method.equalsIgnoreCase("GET")) {
            webView.loadUrl(url);
        } else {
            // loadData is given base64 with the "base64" encoding argument, so characters such as
            // '#' or '%' in the generated page are not read as URL syntax.
            webView.loadData(Base64.encodeToString(getPostUrl(postRedirectData).getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html", "base64");
        }
    }

    /**
     * An app tap prepares an intent aimed at that package; the sentinel entry instead shows the
     * typed-address field and focuses it.
     */
    @Override
    public void onUpiAppClicked(String packageName, int position) {
        try {
            this.packagename = packageName;
            // packagename is stored before this branch, so onIPaymodeClicked and
            // proceedWithPayment later see the same choice.
            if (!packageName.equalsIgnoreCase(others)) {
                paymenttype = "upi-intent";
                otherUpiLayout.setVisibility(View.GONE);
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setPackage(packageName);
            } else {
                edt_upi.requestFocus();
                paymenttype = "upi";
                otherUpiLayout.setVisibility(View.VISIBLE);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onIPaymodeClicked(String paymode) {
        screenname = "ippaymodescreen";
        paymodesRv.setVisibility(View.GONE);
        backArrow.setVisibility(View.VISIBLE);
        paybtn.setVisibility(View.VISIBLE);
        paymentmodeLayout.setVisibility(View.VISIBLE);
        // Codes match those built in checkPaymentModeEnabled; an unknown code leaves the layouts
        // and paymenttype unchanged.
        if (paymode.equalsIgnoreCase("cc")) {
            creditCardModeSelected();
        } else if (paymode.equalsIgnoreCase("dc")) {
            currentLayout = credit_card_layout;
            credit_card_layout.setVisibility(View.VISIBLE);
            net_banking_layout.setVisibility(View.GONE);
            upi_layout.setVisibility(View.GONE);
            paymodeTitleTv.setText("Debit Card");
            clearCardView();
            paymenttype = "dc";
        } else if (paymode.equalsIgnoreCase("nb")) {
            currentLayout = net_banking_layout;
            credit_card_layout.setVisibility(View.GONE);
            upi_layout.setVisibility(View.GONE);
            net_banking_layout.setVisibility(View.VISIBLE);
            paymodeTitleTv.setText("Netbanking");
            paymenttype = "nb";
        } else if (paymode.equalsIgnoreCase("upi")) {
            currentLayout = upi_layout;
            credit_card_layout.setVisibility(View.GONE);
            net_banking_layout.setVisibility(View.GONE);
            upi_layout.setVisibility(View.VISIBLE);
            paymodeTitleTv.setText("UPI");
            // Reuses an app already tapped in the grid; with no tap, packagename is still the
            // sentinel and the typed-address flow is used.
            if (!packagename.equalsIgnoreCase(others)) {
                paymenttype = "upi-intent";
            } else {
                paymenttype = "upi";
            }
        }
    }

    /**
     * Used when the order allows international cards: shows only the credit-card form with no way
     * back to the mode list, and records this in the static FUtils flag.
     */
    private void onlyCreditCard() {
        // sethomevisible reads this flag, so back from customer editing returns to the card form
        // instead of the mode list.
        FUtils.IPONLYCREDITCARD = true;
        backArrow.setVisibility(View.GONE);
        screenname = "homescreen";
        creditCardModeSelected();
        paymodesRv.setVisibility(View.GONE);
        paybtn.setVisibility(View.VISIBLE);
        paymentmodeLayout.setVisibility(View.VISIBLE);
        totalLayout.setVisibility(View.VISIBLE);
        customerEditayout.setVisibility(View.GONE);
    }

    /**
     * Shared by the "cc" branch and onlyCreditCard; it blanks the card fields so data typed for
     * another mode is not carried over.
     */
    private void creditCardModeSelected() {
        currentLayout = credit_card_layout;
        credit_card_layout.setVisibility(View.VISIBLE);
        upi_layout.setVisibility(View.GONE);
        net_banking_layout.setVisibility(View.GONE);
        paymodeTitleTv.setText("Credit Card");
        clearCardView();
        paymenttype = "cc";
    }

    private void clearCardView() {
        txtCNo.setText("");
        txtCvv.setText("");
        txtExp.setText("");
        txtFName.setText("");
    }

    public void highlightUPI(View view) {
        if (this.current != null) {
            this.current.setBackgroundColor(Color.TRANSPARENT);
        }
        view.setVisibility(View.VISIBLE);
        view.setBackgroundColor(Color.parseColor(customColor));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FUtils.UPI_PAYMENT) {
            this.screenname = "ippaymodescreen";
            ArrayList<String> payload = new ArrayList<>();
            // Result code 11 is handled the same as RESULT_OK; any other code, or a missing data
            // intent, yields "nothing".
            if (RESULT_OK == resultCode || resultCode == 11) {
                if (data != null) {
                    payload.add(data.getStringExtra("response"));
                    upiPaymentDataOperation(payload);
                    return;
                }
                payload.add("nothing");
                upiPaymentDataOperation(payload);
                return;
            }
            payload.add("nothing");
            upiPaymentDataOperation(payload);
        }
    }

    /**
     * Reads the response as key=value pairs joined by '&'; keys are matched case-insensitively and
     * the Status value is lowercased.
     */
    private void upiPaymentDataOperation(ArrayList<String> data) {
        String response = data.get(0);
        if (response == null) {
            response = "discard";
        }
        String payStatus = "";
        String payResult = "";
        // Traces: "nothing" splits into one piece without '=', so it counts as cancelled and the
        // form returns. "Status=FAILURE" gives "failure", which also returns to the form.
        // "Status=SUCCESS&txnRef=1" does nothing here, leaving the web view to report the outcome.
        // A null extra becomes "discard" and counts as cancelled.
        String[] responseArr = response.split("&");
        for (int i = 0; i < responseArr.length; i++) {
            String[] equalStr = responseArr[i].split("=");
            if (equalStr.length >= 2) {
                if (equalStr[0].toLowerCase().equals("Status".toLowerCase())) {
                    payStatus = equalStr[1].toLowerCase();
                } else if (equalStr[0].toLowerCase().equals("ApprovalRefNo".toLowerCase()) || equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                    String approvalRef = equalStr[1];
                }
            } else {
                payResult = "Payment cancelled by user.";
            }
        }
        // A success status wins even if another piece lacked '='; e.g. "Status=SUCCESS&x" sets the
        // cancelled text but does not hide the web view.
        if (!payStatus.equals("success") && ("Payment cancelled by user.".equals(payResult) || payStatus.contains("failure"))) {
            setWebviewHide();
        }
    }

    /**
     * Returns from a mode's detail form to the mode list, hiding whichever layout
     * onIPaymodeClicked or creditCardModeSelected stored in currentLayout.
     */
    private void onBackArrowPressed() {
        if (currentLayout != null) {
            currentLayout.setVisibility(View.GONE);
        }
        backArrow.setVisibility(View.GONE);
        paybtn.setVisibility(View.GONE);
        paymentmodeLayout.setVisibility(View.GONE);
        paymodesRv.setVisibility(View.VISIBLE);
        paymodeTitleTv.setText("PAYMENT METHODS");
    }

    private void onBankListClick() {
        // Shows the full bank list in a bottom sheet, styled with the merchant text color;
        // allbankArrayList is filled by getBanksList.
        BottomDialog dialog = BottomDialog.newInstance(allbankArrayList,textcolor);
        dialog.show(getSupportFragmentManager(), "bank_list");
    }

    @Override
    public void onBankGridClicked(String bankCode, String bankName) {
        bankId = bankCode;
        bank_name_et.setText("");
    }

    /**
     * Sets the bank from the full list: stores the code, shows the name, and clears the highlight
     * on the current grid cell, including the line tracked in FUtils.currentbankline.
     */
    public void getSelectedBankDetails(String bank_value, String bankname) {
        bankId = bank_value;
        bank_name_et.setText(bankname);
        if (this.current != null) {
            this.current.setBackgroundColor(Color.TRANSPARENT);
        }
        if (FUtils.currentbankline != null) {
            FUtils.currentbankline.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Validates the form for the current paymenttype and calls proceedWithPayment only when every
     * check passes; the first failing check shows a toast and, for card fields, focuses that
     * field.
     */
    private void onPayClick() {
        // If no mode has been chosen yet, paymenttype is null and the exception lands in this
        // catch, so the tap has no effect.
        try {
            if (paymenttype.equalsIgnoreCase("cc") || paymenttype.equalsIgnoreCase("dc")) {
                // Whitespace is stripped, so "4111 1111 1111 1111" is sent as sixteen digits.
                cardNo = getEdtValue(txtCNo).replaceAll("\\s", "");
                cardExp = getEdtValue(txtExp);
                cardCvv = getEdtValue(txtCvv);
                holdername = getEdtValue(txtFName);


                if (cardNo.isEmpty()) {
                    showToast(R.string.fls_inv_cno);
                    txtCNo.requestFocus();
                    return;
                } else if (cardExp.length() < 7 || !isValidExp()) {
                    showToast(R.string.fls_inv_exp);
                    txtExp.requestFocus();
                    return;
                } else if (cardCvv.length() < 3) {
                    showToast(R.string.fls_inv_cvv);
                    txtCvv.requestFocus();
                    return;
                } else if (holdername.isEmpty()) {
                    showToast(R.string.fls_inv_f);
                    txtFName.requestFocus();
                    return;
                } else {
                    // Safe to index both parts because isValidExp already required a '/' with text
                    // on each side.
                    String[] split = getEdtValue(txtExp).split("/");
                    cardExpiryMonth = split[0].trim();
                    cardExpiryYear = split[1].trim();
                    if (paymenttype.equalsIgnoreCase("cc")) {
                        // mcardType comes from findCreditorDebit; when known, it must match the
                        // chosen mode, so a card reported as "debit" is refused under Credit Card
                        // and vice versa.
                        if (!mcardType.equalsIgnoreCase("") && !mcardType.equalsIgnoreCase("credit")) {
                            showToast(R.string.not_credit_card);
                            return;
                        }
                    } else {
                        if (!mcardType.equalsIgnoreCase("") && !mcardType.equalsIgnoreCase("debit")) {
                            showToast(R.string.not_debit_card);
                            return;
                        }
                    }
                    proceedWithPayment();
                }
            } else if (paymenttype.equalsIgnoreCase("nb")) {
                if (bankId.equalsIgnoreCase("")) {
                    showToast(R.string.fls_inv_sb);
                    return;
                }
                proceedWithPayment();
            } else {
                // Requires at least three word characters, dots or hyphens, then '@', then at
                // least three letters, over the whole string: "abc.d@bank" passes, while "ab@bank"
                // and "abc@ok1" fail.
                Pattern expression = Pattern.compile("^[\\w\\.\\-_]{3,}@[a-zA-Z]{3,}");
                Matcher matcher = expression.matcher(getEdtValue(edt_upi));
                // The address is checked only for the typed-address entry; an app-intent payment
                // sends a fixed vpa instead.
                if (packagename.equalsIgnoreCase("Others") && !matcher.matches()) {
                    showToast(R.string.fls_inv_upi);
                    return;
                }
                proceedWithPayment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the summary card and decides whether the customer must fix their details first; any
     * missing customer, email or phone ends the payment through sendError.
     */
    private void setViewData(PaymentMode.Order order) {
        try {
            customer = orderData.getCustomer();
            // Customer details passed in by the caller take priority; the server's order customer
            // is used only when none was given.
            if (customer == null) {
                customer = order.customer;
            }
            if (customer == null) {
                sendError("No Customer Details !", "");
            } else if (customer.getEmail().isEmpty()) {
                sendError("Customer Email is empty !", "");
            } else if (customer.getPhoneObj() == null) {
                sendError("Customer Mobile Number is not available !", "");
            } else {
                amount = order.amount;
                String amt;
                // For an amount of 499.0, INR displays as "₹ 499.0" and USD as "USD 499.0"; the
                // double is printed with Java's default formatting.
                if (order.currency.equalsIgnoreCase("INR")) {
                    amt = "₹ " + amount;
                } else {
                    amt = order.currency + " " + amount;
                }
                amountTv.setText(amt);
                try {
                    custnameTv.setText(customer.getName());
                    mobileNumTv.setText(customer.getPhoneObj().getMobNumber());
                    emailTv.setText(customer.getEmail());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The edit link appears only when the caller's order data allows editing.
                if (orderData.ipisCustomerEditable()) {
                    editTv.setVisibility(View.VISIBLE);
                } else {
                    editTv.setVisibility(View.GONE);
                }
                try {
                    // An invalid name, an invalid email or a phone shorter than ten characters
                    // opens the edit form straight away. Marking the screen invalidcustomerdata
                    // makes back offer to cancel rather than go home.
                    if (FUtils.isInvalidName(customer.getName())) {
                        screenname = "invalidcustomerdata";
                        setCustomerValues();
                        totalLayout.setVisibility(View.GONE);
                        customerEditayout.setVisibility(View.VISIBLE);
                    } else if (FUtils.isInValidEmail(customer.getEmail())) {
                        screenname = "invalidcustomerdata";
                        setCustomerValues();
                        totalLayout.setVisibility(View.GONE);
                        customerEditayout.setVisibility(View.VISIBLE);
                    } else if (customer.getPhoneObj().getMobNumber().length() < 10) {
                        screenname = "invalidcustomerdata";
                        setCustomerValues();
                        totalLayout.setVisibility(View.GONE);
                        customerEditayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCustomerValues() {
        firstNameEditText.setText(customer.getName());
        numberEditText.setText(customer.getPhoneObj().getMobNumber());
        emailEditText.setText(customer.getEmail());
    }

    /**
     * Expects MM/YY, with each part at least two characters after trimming; a non-numeric part
     * makes parseInt throw, which is caught and returns false.
     */
    private boolean isValidExp() {
        try {
            if (!cardExp.contains("/")) {
                return false;
            }
            String[] split = cardExp.split("/");
            String expMonth = split[0].trim();
            String expYear = split[1].trim();
            if (expMonth.length() < 2 || expYear.length() < 2) {
                return false;
            }
            int m, y;
            m = Integer.parseInt(expMonth);
            if (m > 12 || m < 1) {
                return false;
            }
            y = Integer.parseInt(expYear);
            final Calendar c = Calendar.getInstance();
            int month = c.get(Calendar.MONTH) + 1;
            int year = c.get(Calendar.YEAR) % 100;
            // The year is compared on its last two digits, and a card stays valid through its
            // expiry month. With month 6 and year 30, "05/30" fails, "06/30" passes and "01/31"
            // passes because 30 < 31.
            return year == y ? month <= m : year < y;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private String getEdtValue(EditText value) {
        return value.getText().toString().trim();
    }

    /**
     * In live mode, builds the payment body from customer, amount and mode fields and posts it for
     * the stored order id. In test mode, it only swaps to the test screen.
     */
    private void proceedWithPayment() {
        try {
            if (mode.equalsIgnoreCase("live")) {
                showProgress();
                fPreference = new FPreference();
                JSONObject object = new JSONObject();
                // Customer fields pass through FUtils.clearWhiteSpace before sending; they reflect
                // any edits made in onconfirmCustEditClicked because the same customer object is
                // mutated there.
                object.put("name", FUtils.clearWhiteSpace(customer.getName()));
                object.put("email", FUtils.clearWhiteSpace(customer.getEmail()));
                object.put("phone", FUtils.clearWhiteSpace(customer.getPhoneObj().getMobNumber()));
                object.put("amount", amount);
                object.put("pay_mode_id", paymenttype);
                if (paymenttype.equalsIgnoreCase("cc") || paymenttype.equalsIgnoreCase("dc")) {
                    JSONObject expJson = new JSONObject();
                    expJson.put("year", cardExpiryYear);
                    expJson.put("month", cardExpiryMonth);
                    JSONObject card = new JSONObject();
                    card.put("number", cardNo);
                    card.put("cvv", cardCvv);
                    card.put("expiry", expJson);
                    card.put("holder_name", holdername);
                    object.put("card", card);
                } else if (paymenttype.equalsIgnoreCase("nb")) {
                    object.put("nb_code", bankId);
                } else {
                    // A typed address is sent only for the sentinel entry; app-intent payments
                    // send a fixed placeholder address, and the app receives the real target from
                    // the response.
                    object.put("vpa", packagename.equalsIgnoreCase("Others") ? getEdtValue(edt_upi) : "payee@examplebank");
                }
                JsonParser paymentJsonParser = new JsonParser();
                // The org.json body is reparsed into a Gson JsonObject because that is the type
                // payProcess accepts.
                JsonObject paymentGsonObject = (JsonObject) paymentJsonParser.parse(object.toString());
                // Arguments are the order id saved in getPaymentMode, a fixed SDK version string,
                // a platform tag and the body.
                apiUserInterface.payProcess(fPreference.getOrderId(), "2.0.6", "androidsdk", paymentGsonObject)
                        .enqueue(new Callback() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    Gson gson = new Gson();
                                    // The untyped body is serialized back to JSON with Gson and
                                    // reparsed with org.json; a missing "data" key means failure,
                                    // and its "message" is reported.
                                    String json = gson.toJson(response.body());
                                    JSONObject jsonObject = new JSONObject(json);
                                    if (jsonObject.has("data")) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        JSONObject payProcess = data.getJSONObject("pay_process");
                                        try {
                                            JSONObject redirectdata = payProcess.getJSONObject("redirect_data");
                                            String method = redirectdata.getString("method");
                                            String url = redirectdata.getString("url");
                                            JSONObject headers = redirectdata.getJSONObject("headers");
                                            String type = headers.getString("Content-Type");
                                            // The whole pay_process object is passed, because
                                            // getPostUrl reads redirect_data from it to build the
                                            // form. A missing field throws JSONException, which
                                            // the inner catch only logs, so the progress view
                                            // remains.
                                            loadWebview(method, url, payProcess, type);
                                            // For "intent" actions, the UPI app chosen in
                                            // onUpiAppClicked is launched with the returned
                                            // upi_intent URI, and its result comes back through
                                            // onActivityResult.
                                            if (payProcess.getString("action").equalsIgnoreCase("intent")) {
                                                JSONObject upiintent = redirectdata.getJSONObject("data");
                                                intent.setData(Uri.parse(upiintent.getString("upi_intent")));
                                                startActivityForResult(intent, FUtils.UPI_PAYMENT);
                                            } else {
                                                showToast(R.string.loadingtxt);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        sendError(jsonObject.getString("message"), "");
                                    }
                                } catch (JSONException e) {
                                    sendError("error", "");
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                sendError(t.getMessage(), "");
                            }
                        });
            } else {
                // No network call is made in test mode; the test buttons wired in setupListener
                // then drive callTestApi.
                center_layout.setVisibility(View.GONE);
                test_mode_success_screen.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the caller's order as a Parcelable extra named "order_builder"; a null intent or
     * missing extra yields null, which getPaymentMode turns into an error.
     */
    private OrderData getOrderData(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getParcelableExtra("order_builder");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebSettings(WebView webView) {
        try {
            WebSettings webS = webView.getSettings();
            webS.setAllowFileAccess(true);
            webS.setJavaScriptEnabled(true);
            webS.setLoadWithOverviewMode(true);
            webS.setDomStorageEnabled(true);
            webS.setDatabaseEnabled(true);
            webS.setAllowContentAccess(true);
            webS.setSupportMultipleWindows(true);
            webS.setJavaScriptCanOpenWindowsAutomatically(true);
            webS.setAllowFileAccessFromFileURLs(false);
            webS.setAllowUniversalAccessFromFileURLs(false);
            // Page scripts call Android.onPaymentSuccess and the related methods through this
            // name.
            webView.addJavascriptInterface(new WebAppInterface(), "Android");
            webView.clearCache(true);
            webView.clearHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the merchant profile, then applies its name, colors and branding, builds the UPI and
     * payment-mode lists, and joins with getBanksList through isallresponsereceived.
     */
    private void getMerchantInfo(String id) {
        apiUserInterface.getMerchantDetail(id).enqueue(new Callback<FApiResult>() {
            @Override
            public void onResponse(Call<FApiResult> call, Response<FApiResult> response) {
                FApiResult result = response.body();
                if (result != null && result.isSuccess()) {
                    ViewGroup viewGroup = getWindow().getDecorView().findViewById(android.R.id.content);
                    // The business name is preferred; otherwise the merchant's own name is shown.
                    if (result.getData().getMerchant().getBusiness() != null && result.getData().getMerchant().getBusiness().getName() != null) {
                        merchantNameTv.setText(result.getData().getMerchant().getBusiness().getName());
                    } else {
                        merchantNameTv.setText(result.getData().getMerchant().getMerchantName().getName());
                    }
                    String bg_color = "#114886";
                    try {
                        // Empty or null branding colors fall back to the built-in text and theme
                        // defaults; if the settings object itself is missing, the text color
                        // becomes white and the theme default remains.
                        textcolor = FUtils.clearNull(result.getData().getMerchant().getSettings().branding.text_color).equalsIgnoreCase("") ? "#141313" : result.getData().getMerchant().getSettings().branding.text_color;
                        bg_color = FUtils.clearNull(result.getData().getMerchant().getSettings().branding.theme_color).equalsIgnoreCase("") ? "#114886" : result.getData().getMerchant().getSettings().branding.theme_color;
                    } catch (Exception e) {
                        textcolor = "#FFFFFF";
                        e.printStackTrace();
                    }
                    try {
                        // If the bank list has not arrived yet, bankList is null and this throws;
                        // the catch lets getBanksList build the grid later, using customColor.
                        bankListRecyclerView.setAdapter(new ADBANKGRID(ActBralaRio.this, bankList.top, ActBralaRio.this, bg_color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (result.getData().getMerchant().getSettings().is_bralario_branding) {
                            poweredBottom.setVisibility(View.VISIBLE);
                        } else {
                            poweredBottom.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // customColor comes from FUtils.changeProgressColor and is used for UPI and
                    // bank highlights, so it must be set before getUpiAppList and before a late
                    // getBanksList callback.
                    customColor = FUtils.changeProgressColor(progressBar, bg_color);
                    getUpiAppList(viewGroup, textcolor);
                    changeTextColor(textcolor);
                    changeThemeColor(bg_color);
                    checkPaymentModeEnabled(result.getData().getMerchant().getPayment_modes(), bg_color);
                    // Trace: if the bank list arrived first, the flag is already true and this
                    // call shows the layout. Otherwise this call only sets the flag, and
                    // getBanksList shows the layout when it lands.
                    if (isallresponsereceived) {
                        total_layout.setVisibility(View.VISIBLE);
                        viewProgress.setVisibility(View.GONE);
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    isallresponsereceived = true;
                } else {
                    sendError(result == null ? response.message() : result.getMessage(), "");
                }
            }

            @Override
            public void onFailure(Call<FApiResult> call, Throwable t) {
                sendError(t.getMessage(), "");
            }
        });
    }

    /**
     * Rebuilds the mode list from the merchant's enabled modes and binds it to the list view; each
     * list entry reports taps to onIPaymodeClicked.
     */
    private void checkPaymentModeEnabled(Merchant.Payment_modes paymentModes, String bgcolor) {
        if (paymentModes != null) {
            checkPaymentModeEnabled(paymentModes.getCredit_card(), paymentModes.getDebit_card(), paymentModes.getNet_banking(), paymentModes.getUpi(), paymentModes.isUpiIntent());
        }
        ADPayModes adPayModes = new ADPayModes(getPaymodeList(), ActBralaRio.this, this, bgcolor);
        paymodesRv.setAdapter(adPayModes);
    }

    /**
     * A mode is listed only when both the merchant and the order preview (orderObj) enable it. For
     * example, credit cards enabled for the merchant but disabled for this order are left out.
     */
    private void checkPaymentModeEnabled(boolean creditCard, boolean debitCard, boolean netBanking, boolean upi, boolean upiIntent) {
        payModesModelArrayList = new ArrayList<>();
        if (creditCard && orderObj.paymentModes.creditCard) {
            payModesModelArrayList.add(new PayModesModel("Credit Card", "Visa, Mastercard, Rupay & Maestro ", "cc", R.drawable.credit_card_svg));
        }
        if (debitCard && orderObj.paymentModes.debitCard) {
            payModesModelArrayList.add(new PayModesModel("Debit Card", "Visa, Mastercard, Rupay & Maestro ", "dc", R.drawable.debit_card_pay_svg));
        }
        if (netBanking && orderObj.paymentModes.netBanking) {
            payModesModelArrayList.add(new PayModesModel("Net Banking", "All Indian Banks", "nb", R.drawable.inet_banking_svg));
        }
        if (upi && orderObj.paymentModes.upi) {
            payModesModelArrayList.add(new PayModesModel("UPI", "GPay, PhonePe, Paytm & more", "upi", R.drawable.upi_pay_svg));
        }
        try {
            // With UPI intent allowed, the app grid is shown; otherwise only the typed-address
            // field is available.
            if (upiIntent) {
                apprecyclerview.setVisibility(View.VISIBLE);
            } else {
                otherUpiLayout.setVisibility(View.VISIBLE);
                apprecyclerview.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            if (upi && orderObj.paymentModes.upi) {
                otherUpiLayout.setVisibility(View.VISIBLE);
            }
            e.printStackTrace();
        }
    }

    /**
     * Order preview from getPaymentMode; read by checkPaymentModeEnabled, so getMerchantInfo must
     * be started only after it is set, which getPaymentMode does.
     */
    PaymentMode.Order orderObj;

    /**
     * Starts the order flow: reads the caller's order, stores its id in FPreference, and fetches
     * the preview. Only a "pending" order proceeds to getMerchantInfo and setViewData.
     */
    private void getPaymentMode() {
        orderData = getOrderData(getIntent());
        if (orderData == null) {
            sendError("Order Data is Null: So Cancelling Payment", "");
        } else {
            fPreference = new FPreference();
            // The stored order id is read back by proceedWithPayment and callTestApi.
            fPreference.setOrderID(orderData.getOrderId());
            apiUserInterface.getOrderPreview(fPreference.getOrderId(), fPreference.getPublicKey()).enqueue(new Callback<FApiResult>() {
                @Override
                public void onResponse(Call<FApiResult> call, Response<FApiResult> response) {
                    FApiResult aapiResult = response.body();
                    if (aapiResult != null && aapiResult.isSuccess()) {
                        orderObj = aapiResult.getData().getPaymentMode();
                        if (orderObj.status.equalsIgnoreCase("pending")) {
                            getMerchantInfo(orderObj.merchant.id);
                            // The flag arrives as a string and is compared with "true",
                            // case-insensitively.
                            if (orderObj.paymentModes.intlCards.equalsIgnoreCase("true")) {
                                onlyCreditCard();
                            }
                            // Any mode other than "live" is treated as test, which makes
                            // proceedWithPayment skip the real payment call.
                            mode = orderObj.mode.equalsIgnoreCase("live") ? "live" : "test";
                            setViewData(orderObj);
                        } else {
                            // A non-pending order ends at once, reporting its status as the
                            // failure reason along with its transaction id, or an empty id after
                            // FUtils.clearNull.
                            sendError(orderObj.status, FUtils.clearNull(orderObj.transactionId));
                        }
                    } else {
                        sendError(aapiResult == null ? response.message() : aapiResult.getMessage(), "");
                    }
                }

                @Override
                public void onFailure(Call<FApiResult> call, Throwable t) {
                    sendError(t.getMessage(), "");
                }
            });
        }
    }

    private ArrayList<PayModesModel> getPaymodeList() {
        return payModesModelArrayList;
    }

    /**
     * Dismisses any open back/cancel dialog before the activity goes.
     */
    @Override
    protected void onDestroy() {
        try {
            FUtils.dismissDialog(dialog);
            //Cancelling Api Request
            if (fRestApi != null) {
                fRestApi.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Looks up a card's issuer range and stores the returned "type" in mcardType for onPayClick's
     * credit/debit check. A failed or empty lookup keeps the previous value, and an unknown type
     * leaves both card modes open.
     */
    public void findCreditorDebit(String bin) {
        apiUserInterface.getCardType("https://lookup.binlist.net/" + bin).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(response.body());
                    JSONObject jsonObject = new JSONObject(json);
                    String type = FUtils.clearNull(jsonObject.getString("type"));
                    if (type != null && !type.equalsIgnoreCase("")) {
                        mcardType = type;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
    }

    /**
     * Applies the merchant text color to summary texts, the edit icon, the toolbar title and icon,
     * the pay and confirm buttons, and the divider.
     */
    private void changeTextColor(String textcolor) {
        setTextColortoView(merchantNameTv);
        setTextColortoView(amountTv);
        setTextColortoView(custnameTv);
        setTextColortoView(mobileNumTv);
        setTextColortoView(emailTv);
        setTextColortoView(totalPayableTv);
        setTextColortoView(editTv);
        // Tints each compound drawable on the edit link; null slots are skipped.
        Drawable[] drawables = editTv.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(Color.parseColor(textcolor), PorterDuff.Mode.SRC_IN);
            }
        }
        // The navigation icon is wrapped, mutated so the tint does not affect other users of the
        // same drawable, and then set as the overflow icon.
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            Drawable wrapDrawable = DrawableCompat.wrap(navigationIcon);
            DrawableCompat.setTint(wrapDrawable.mutate(), Color.parseColor(textcolor));
            toolbar.setOverflowIcon(wrapDrawable);
        }
        toolbar.setTitleTextColor(Color.parseColor(textcolor));
        paybtn.setTextColor(Color.parseColor(textcolor));
        dividerView.setBackgroundColor(Color.parseColor(textcolor));
        confirmCustEdit.setTextColor(Color.parseColor(textcolor));
    }

    /**
     * Reads the textcolor field rather than a parameter, so getMerchantInfo must set the field
     * before changeTextColor runs.
     */
    private void setTextColortoView(TextView view) {
        view.setTextColor(Color.parseColor(textcolor));
    }

    /**
     * Applies the merchant theme color to the toolbar, the mode title, the summary block, both
     * buttons and the status bar; an unparsable color is caught, leaving the remaining views
     * unchanged.
     */
    private void changeThemeColor(String themecolor) {
        try {
            toolbar.setBackgroundColor(Color.parseColor(themecolor));
            paymodeTitleTv.setTextColor(Color.parseColor(themecolor));
            totalLayout.setBackgroundColor(Color.parseColor(themecolor));
            paybtn.setBackgroundColor(Color.parseColor(themecolor));
            confirmCustEdit.setBackgroundColor(Color.parseColor(themecolor));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(themecolor));
            }
            setButtonBackground(themecolor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setButtonBackground(String themeColor) {
        Drawable drawable = getResources().getDrawable(R.drawable.button_bg);
        drawable.setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
        paybtn.setBackground(drawable);
        paybtn.setClipToOutline(true);
        confirmCustEdit.setBackground(drawable);
        confirmCustEdit.setClipToOutline(true);
    }

    /**
     * Methods exposed to page JavaScript as "Android". They are invoked off the main thread, which
     * is why webPageUrl is volatile; each ignores calls from pages that are not on the gateway
     * host.
     */
    public class WebAppInterface {
        /**
         * Compares the API client's base-URL host with the host of the page most recently started,
         * case-insensitively; a URL without a host gives null, and the comparison returns false.
         */
        private boolean isGatewayPage() {
            return AuthAPIClient.getAuthUserClient().baseUrl().host().equalsIgnoreCase(Uri.parse(webPageUrl).getHost());
        }

        @JavascriptInterface
        public void onPaymentSuccess(String txnid) {
            if (!isGatewayPage()) {
                return;
            }
            try {
                BralaRioListener bralaRioListener = BralaRioPay.getPayListener();
                if (bralaRioListener != null) {
                    bralaRioListener.onTransactionSuccess(txnid);
                }
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onPaymentFailure(String res, String txnid) {
            if (!isGatewayPage()) {
                return;
            }
            sendError(res, txnid);
        }

        @JavascriptInterface
        public void onPaymentPending(String res, String txnid) {
            if (!isGatewayPage()) {
                return;
            }
            sendPending(res, txnid);
        }

    }

    /**
     * Interprets the test endpoint's reply: a successful reply whose message contains "Failure" is
     * reported as a failure, and any other successful reply as success, both with the order's
     * transaction id.
     */
    private void testResponseCheck(FApiResult fApiResult) {
        try {
            if (fApiResult.isSuccess()) {
                String commonTxnID = fApiResult.getData().getPaymentMode().transactionId;
                BralaRioListener bralaRioListener = BralaRioPay.getPayListener();
                if (!fApiResult.getMessage().contains("Failure")) {
                    if (bralaRioListener != null) {
                        bralaRioListener.onTransactionSuccess(commonTxnID);
                    }
                } else {
                    if (bralaRioListener != null) {
                        bralaRioListener.onTransactionFailure(fApiResult.getMessage(), commonTxnID);
                    }
                }
                finish();
            } else {
                // An unsuccessful reply is reported with the payment data's transaction id; a null
                // reply throws here and is only logged, leaving the screen open.
                sendError("onFailure transactionId", fApiResult.getData().getPaymentData().transaction_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared exit for errors and failures: notifies the listener if one is registered, then
     * finishes the activity.
     */
    private void sendError(String result, String txnid) {
        try {
            BralaRioListener bralaRioListener = BralaRioPay.getPayListener();
            if (bralaRioListener != null) {
                bralaRioListener.onTransactionFailure(result, txnid);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same exit as sendError, but reports a pending result.
     */
    private void sendPending(String result, String txnid) {
        try {
            BralaRioListener bralaRioListener = BralaRioPay.getPayListener();
            if (bralaRioListener != null) {
                bralaRioListener.onTransactionPending(result, txnid);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the bank code from the top list at the given position and blanks the typed name; a bad
     * position is caught and only logged.
     */
    private void setBankIDBankName(int adapterPosition) {
        try {
            if (bankList != null) {
                bankId = bankList.getTop().get(adapterPosition).value;
            }
            bank_name_et.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posted through runOnUiThread so it can be called from any thread; it hides the form and web
     * view while the payment request runs.
     */
    private void showProgress() {
        runOnUiThread(() -> {
            webView.setVisibility(View.GONE);
            viewProgress.setVisibility(View.VISIBLE);
            total_layout.setVisibility(View.GONE);
        });
    }

    /**
     * Returns from the web view to the payment form; runOnUiThread lets the UPI result handler and
     * the back dialog call it.
     */
    private void setWebviewHide() {
        runOnUiThread(() -> {
            viewProgress.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            total_layout.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Called when a page finishes: the web view replaces the form and toolbar.
     */
    private void setWebviewVisible() {
        viewProgress.setVisibility(View.GONE);
        total_layout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Fetches the bank list in parallel with the order preview; bankList feeds the grid and
     * allbankArrayList the bottom sheet.
     */
    private void getBanksList() {
        apiUserInterface.getBankList().enqueue(new Callback<FApiResult>() {
            @Override
            public void onResponse(Call<FApiResult> call, Response<FApiResult> response) {
                FApiResult aapiResult = response.body();
                if (aapiResult != null && aapiResult.isSuccess()) {
                    bankList = aapiResult.getData().getbankData();
                    allbankArrayList = bankList.getAll();
                    if (isallresponsereceived) {
                        // Uses customColor because this branch runs after getMerchantInfo has set
                        // it.
                        bankListRecyclerView.setAdapter(new ADBANKGRID(ActBralaRio.this, bankList.top, ActBralaRio.this, customColor));
                        total_layout.setVisibility(View.VISIBLE);
                        viewProgress.setVisibility(View.GONE);
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    isallresponsereceived = true;
                }
            }

            @Override
            public void onFailure(Call<FApiResult> call, Throwable t) {

            }
        });
    }

    private void onTestSuccessClick() {
        callTestApi("success");
    }

    private void onTestFailureClick() {
        callTestApi("failure");
    }

    /**
     * Asks the test endpoint to simulate the given outcome ("success" or "failure") for the stored
     * order, sending the mode mapped by getPaymentType.
     */
    private void callTestApi(String result) {
        try {
            JSONObject jsonObject = new JSONObject();
            JsonParser paymentJsonParser = new JsonParser();
            jsonObject.put("payment_mode", getPaymentType());
            JsonObject paymentGsonObject = (JsonObject) paymentJsonParser.parse(jsonObject.toString());
            // Name, email and phone are URI-encoded, so values with spaces or '+' survive in the
            // query.
            apiUserInterface.getTestResponse("https://api.payments.example/apitest/v1/transaction/open/order/" + result + "/response?" + "name=" + Uri.encode(customer.getName()) +
                    "&email=" + Uri.encode(customer.getEmail()) + "&phone=" + Uri.encode(customer.getPhoneObj().getMobNumber()) + "&order_id=" + fPreference.getOrderId(), paymentGsonObject).enqueue(new Callback<FApiResult>() {
                @Override
                public void onResponse(Call<FApiResult> call, Response<FApiResult> response) {
                    FApiResult result = response.body();
                    try {
                        testResponseCheck(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<FApiResult> call, Throwable t) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the internal code to the test endpoint's name; "upi", "upi-intent" and any other value
     * all become "UPI".
     */
    private String getPaymentType() {
        if (paymenttype.equalsIgnoreCase("cc")) {
            return "CREDIT_CARD";
        } else if (paymenttype.equalsIgnoreCase("dc")) {
            return "DEBIT_CARD";
        } else if (paymenttype.equalsIgnoreCase("nb")) {
            return "NET_BANKING";
        }
        return "UPI";
    }

    /**
     * Validates the edited details with the same rules as setViewData: a valid name, a valid email
     * and a phone of at least ten characters.
     */
    private void onconfirmCustEditClicked() {
        String fname = getEdtValue(firstNameEditText);
        String email = getEdtValue(emailEditText);
        String num = getEdtValue(numberEditText);
        if (FUtils.isInvalidName(fname)) {
            showToast(R.string.Ienter_valid_name);
            return;
        } else if (FUtils.isInValidEmail(email)) {
            showToast(R.string.Ienter_valid_email);
            return;
        } else if (num.length() < 10) {
            showToast(R.string.Ienter_valid_num);
            return;
        }
        // Mutates the shared customer object, so later payment and test requests send the edited
        // values.
        customer.setName(fname);
        customer.setEmail(email);
        customer.getPhoneObj().setMobNumber(num);
        custnameTv.setText(customer.getName());
        mobileNumTv.setText(customer.getPhoneObj().getMobNumber());
        emailTv.setText(customer.getEmail());
        screenname = "homescreen";
        totalLayout.setVisibility(View.VISIBLE);
        customerEditayout.setVisibility(View.GONE);
    }

    /**
     * Prefills the edit form from the current customer; back from here goes to sethomevisible
     * rather than the cancel dialog.
     */
    private void onEditCustomerClicked() {
        setCustomerValues();
        screenname = "customerdataedit";
        totalLayout.setVisibility(View.GONE);
        customerEditayout.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the home state. In credit-card-only mode, this re-shows the card form instead of
     * the mode list.
     */
    private void sethomevisible() {
        if (FUtils.IPONLYCREDITCARD) {
            onlyCreditCard();
        } else {
            customerEditayout.setVisibility(View.GONE);
            screenname = "homescreen";
            paymodeTitleTv.setText(R.string.ippayment_methods);
            totalLayout.setVisibility(View.VISIBLE);
            paymodesRv.setVisibility(View.VISIBLE);
            backArrow.setVisibility(View.GONE);
            paybtn.setVisibility(View.GONE);
            paymentmodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wires every click and text listener, then starts the order-preview and bank-list requests;
     * they run concurrently and meet through isallresponsereceived.
     */
    private void setupListener() {
        try {
            setWebSettings(webView);
            paybtn.setOnClickListener(view -> onPayClick());
            test_success_btn.setOnClickListener(view -> {
                onTestSuccessClick();
            });
            test_failure_btn.setOnClickListener(view -> {
                onTestFailureClick();
            });
            bank_list_image.setOnClickListener(view -> {
                onBankListClick();
            });
            bank_name_et.setOnClickListener(view -> {
                onBankListClick();

            });
            backArrow.setOnClickListener(view -> {
                onBackArrowPressed();
            });
            titleLayout.setOnClickListener(view -> {
                onBackArrowPressed();
            });
            editTv.setOnClickListener(view -> {
                onEditCustomerClicked();
            });
            confirmCustEdit.setOnClickListener(view -> {
                onconfirmCustEditClicked();
            });
            webView.setWebViewClient(new MyWebViewClient());
            // The expiry watcher moves focus to the CVV, the CVV watcher to the holder name, and
            // the card-number watcher updates the card image.
            txtExp.addTextChangedListener(new ExpTxtWatcher(txtCvv, "gotocvv"));
            txtCvv.addTextChangedListener(new ExpTxtWatcher(txtFName, "gotoname"));
            txtCNo.addTextChangedListener(new CardTxtWatcher(txtCNo, imgCard, ActBralaRio.this, txtCvv));
            toolbar.setNavigationOnClickListener(view -> {
                onBackPressed();
            });
            getPaymentMode();
            getBanksList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getUpiAppList(View view, String textcolor) {
        ArrayList<APPInfo> apps = new ArrayList<>();
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, null);
        String scheme = "upi://pay";
        Uri uri = Uri.parse(scheme);
        intent.setData(uri);
        List<ResolveInfo> appList = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_ALL);
        for (int i = 0; i < appList.size(); i++) {
            ResolveInfo resolveInfo = appList.get(i);
            String packageName = resolveInfo.activityInfo.packageName;
            CharSequence appName = resolveInfo.loadLabel(pm);
            Drawable icon = resolveInfo.loadIcon(pm);
            apps.add(new APPInfo(appName.toString(), packageName, icon));
        }
        APPInfo others = new APPInfo("UPI ID", this.others, getDrawable(R.drawable.ic_bank));
        apps.add(others);
        // A size of one means only the sentinel entry exists, so no UPI app was found and the
        // typed-address field is shown directly.
        if (apps.size() == 1) {
            otherUpiLayout.setVisibility(View.VISIBLE);
        }
        ADUPI adapter = new ADUPI(this, apps, this, customColor);
        apprecyclerview.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        if (screenname.equalsIgnoreCase("invalidcustomerdata") || screenname.equalsIgnoreCase("homescreen")) {
            dialog = FUtils.showAlertDialog(this, "home", this);
            return;
        } else if (screenname.equalsIgnoreCase("customerdataedit")) {
            sethomevisible();
            return;
        } else if (screenname.equalsIgnoreCase("ippaymodescreen")) {
            sethomevisible();
            return;
        }
        try {
            if (screenname.equalsIgnoreCase("ipwebviewscreen")) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    dialog = FUtils.showAlertDialog(this, "webview", this);
                }
                return;
            }
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                dialog = FUtils.showAlertDialog(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackClicked(String cancel) {
        if (cancel.equalsIgnoreCase("home")) {
            FUtils.cancelTransaction(this);
        } else {
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearFormData();
            screenname = "ippaymodescreen";
            setWebviewHide();
        }
    }

    /**
     * Tracks page loads: the start records the URL for the bridge host check, and the finish shows
     * the web view.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, final String url) {
            setWebviewVisible();
            // Clears once after a new load from loadWebview, then resets, so later pages keep
            // their history.
            if (ActBralaRio.clearHistory) {
                ActBralaRio.clearHistory = false;
                webView.clearHistory();
                webView.clearFormData();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            webPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

    }

}
