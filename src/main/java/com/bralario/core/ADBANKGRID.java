/*
 * Shows banks in a RecyclerView, each row with a Glide-loaded icon, a label and a bottom line that
 * marks the selected bank in customColor. Tapping a row stores its line in FUtils.currentbankline
 * and passes the bank's value and label to the BankListner. It then clears the previously coloured
 * line and records the new line and position. The first row bound is clicked automatically, so the
 * listener receives a bank before any tap. A list holding exactly one bank is coloured when its
 * holder is created.
 */
package com.bralario.core;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralario.R;
import com.bralario.models.BankList;
import com.bralario.util.FUtils;

import java.util.List;

public class ADBANKGRID extends RecyclerView.Adapter<ADBANKGRID.UPIHolder> {

    private BankListner listener;
    /**
     * Line of the last tapped row; null until the first click, so highlightCurrent then has
     * nothing to clear.
     */
    private View current;
    /**
     * Passed to Color.parseColor, so it must be a colour string that method accepts, such as
     * "#RRGGBB", or binding throws IllegalArgumentException.
     */
    private final String customColor;
    private boolean isFirstSelected = true;
    /**
     * Adapter position of the tapped bank; NO_POSITION until a click, so binding colours no row
     * before then.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    // Clears the previously highlighted line and highlights the given one
    private void highlightCurrent(View currentview) {
        if (current != null) {
            current.setBackgroundColor(Color.TRANSPARENT);
        }
        currentview.setVisibility(View.VISIBLE);
        currentview.setBackgroundColor(Color.parseColor(customColor));
    }

    private Context context;
    List<BankList.Top> data;

    public ADBANKGRID(Context context, List<BankList.Top> networkList, BankListner listener, String customColor) {
        this.context = context;
        this.data = networkList;
        this.listener = listener;
        this.customColor = customColor;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final UPIHolder holder, final int position) {

        Glide.with(context).load(data.get(position).iconUrl).into(holder.appiconIv);
        holder.appnameTv.setText(data.get(position).label);
        // A recycled row may carry another bank's highlight, so only the selected bank keeps it.
        holder.btmLine.setBackgroundColor(position == selectedPosition ? Color.parseColor(customColor) : Color.TRANSPARENT);

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                FUtils.currentbankline = holder.btmLine;
                listener.onBankGridClicked(data.get(position).value, data.get(position).label);


                // Must run before current is reassigned; otherwise the old line is never cleared
                // and keeps its colour.
                highlightCurrent(holder.btmLine);

                current = holder.btmLine;
                selectedPosition = position;

            }
        });


        // The first bound item is selected automatically
        if (isFirstSelected) {
            // Runs the click listener above, so for a list of three banks the listener receives
            // the bank at position 0 and selectedPosition becomes 0.
            holder.parentLayout.callOnClick();
            isFirstSelected = false;
        }


    }

    @Override
    public UPIHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new UPIHolder(LayoutInflater.from(context).inflate(R.layout.upi_row, parent, false));
    }


    public class UPIHolder extends RecyclerView.ViewHolder {
        private TextView appnameTv;
        private ImageView appiconIv;
        private LinearLayout parentLayout;
        private View btmLine;

        public UPIHolder(View rowView) {
            super(rowView);
            appiconIv = rowView.findViewById(R.id.upiIv);
            appnameTv = rowView.findViewById(R.id.upiappnameTv);
            parentLayout = rowView.findViewById(R.id.parentLayout);
            btmLine = rowView.findViewById(R.id.btm_line);

            // A single bank is highlighted right away
            if (data.size() == 1) {

                highlightCurrent(btmLine);
            }

        }
    }

    public interface BankListner {


        void onBankGridClicked(String code, String label);

    }

}
