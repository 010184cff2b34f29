/*
 * newInstance keeps a bank list and a title colour on a new dialog. onCreateView tints the title
 * and shows the bank labels in list order. A tap sends that bank's value and label to the hosting
 * ActBralaRio and closes the dialog. onStart docks the window at the bottom at full width.
 */
package com.bralario.core;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.bralario.R;
import com.bralario.models.BankList;

import java.util.ArrayList;

/**
 * A dialog at the bottom of the screen that lists all banks; the chosen bank goes to the payment
 * screen's getSelectedBankDetails.
 */
public class BottomDialog extends AppCompatDialogFragment {
    private ArrayList<BankList.All> banks = new ArrayList<>();
    private String textcolor;

    public static BottomDialog newInstance(ArrayList<BankList.All> banks, String textcolor) {
        BottomDialog dialog = new BottomDialog();
        // A null list keeps the empty default, so the dialog shows no rows instead of failing.
        if (banks != null) {
            dialog.banks = banks;
        }
        dialog.textcolor = textcolor;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_dialog, container, false);
        TextView title = view.findViewById(R.id.bank_dialog_title);
        if (textcolor != null) {
            // textcolor must be a form Color.parseColor accepts, such as "#RRGGBB", or it throws
            // IllegalArgumentException.
            title.setTextColor(Color.parseColor(textcolor));
        }
        ArrayList<String> labels = new ArrayList<>();
        // labels matches banks index for index, so list row p maps back to banks.get(p) in the
        // click handler.
        for (BankList.All bank : banks) {
            labels.add(bank.label);
        }
        ListView listView = view.findViewById(R.id.bank_list_view);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener((parent, row, position, id) -> {
            ((ActBralaRio) requireActivity()).getSelectedBankDetails(banks.get(position).value, banks.get(position).label);
            dismiss();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window is set up in onStart because it exists by then. The null checks cover
        // a fragment shown without a dialog.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
