/*
 * Binds each APPInfo to a row inflated from upi_row, showing its icon and name. Tapping a row has
 * the activity highlight that row's bottom line and stores the line in activity.current. It then
 * passes the app's package name and position to the UpiListener.
 */
package com.bralario.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralario.R;
import com.bralario.models.APPInfo;

import java.util.ArrayList;

/**
 * Shows the UPI apps of the device and the "UPI ID" entry; a tap highlights the row and reports its
 * package.
 */
public class ADUPI extends RecyclerView.Adapter<ADUPI.UPIHolder> {
    private final ActBralaRio activity;
    private final ArrayList<APPInfo> apps;
    private final UpiListener listener;

    /**
     * The list is kept by reference, so the item count follows that list's current size.
     */
    public ADUPI(ActBralaRio activity, ArrayList<APPInfo> apps, UpiListener listener, String customColor) {
        this.activity = activity;
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public UPIHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UPIHolder(LayoutInflater.from(activity).inflate(R.layout.upi_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final UPIHolder holder, final int position) {
        holder.appiconIv.setImageDrawable(apps.get(position).getIcon());
        holder.appnameTv.setText(apps.get(position).getName());
        // The click handler uses the position captured at bind time, so rows must be rebound
        // whenever the list changes.
        holder.parentLayout.setOnClickListener(view -> {
            // highlightUPI runs while activity.current still holds the previously tapped line.
            // Only afterwards is current set to this row's line.
            activity.highlightUPI(holder.btmLine);
            activity.current = holder.btmLine;
            listener.onUpiAppClicked(apps.get(position).getPackageName(), position);
        });
    }

    /**
     * Looks up the row's four views once, so that each bind reuses them instead of searching the
     * row again.
     */
    public class UPIHolder extends RecyclerView.ViewHolder {
        private final TextView appnameTv;
        private final ImageView appiconIv;
        private final LinearLayout parentLayout;
        private final View btmLine;

        public UPIHolder(View rowView) {
            super(rowView);
            appiconIv = rowView.findViewById(R.id.upiIv);
            appnameTv = rowView.findViewById(R.id.upiappnameTv);
            parentLayout = rowView.findViewById(R.id.parentLayout);
            btmLine = rowView.findViewById(R.id.btm_line);
        }
    }

    public interface UpiListener {
        void onUpiAppClicked(String packageName, int position);
    }
}
