package com.bralario.models;

import java.util.ArrayList;

/**
 * The gateway's net banking list: the top banks shown as a grid and all banks for the bottom dialog.
 */
public class BankList {
    /**
     * Either list may be null; BottomDialog.newInstance then shows an empty list.
     */
    public ArrayList<Top> top;
    public ArrayList<All> all;

    public ArrayList<Top> getTop() {
        return top;
    }

    public ArrayList<All> getAll() {
        return all;
    }

    public static class Top {
        public String value;
        public String label;
        public String iconUrl;
    }

    public static class All {
        /**
         * value is what getSelectedBankDetails receives; label is the text shown.
         */
        public String value;
        public String label;
    }
}
