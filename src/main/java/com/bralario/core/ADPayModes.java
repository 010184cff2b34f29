/*
 * Lists payment modes in a RecyclerView, binding each row's title, description and Glide-loaded
 * image. Each icon is tinted with themeColor when its holder is created. Rows scale in when they
 * first appear while scrolling down, tracked by lastPosition. A tap passes the row's mode string
 * to the PayModeListener.
 */
package com.bralario.core;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralario.R;
import com.bralario.models.PayModesModel;

import java.util.ArrayList;

public class ADPayModes extends RecyclerView.Adapter<ADPayModes.MyViewHolder> {
    private ArrayList<PayModesModel> paymodeslist;
    private Context context;
    private PayModeListener payModeListener;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    /**
     * Parsed with Color.parseColor for each holder's icon tint, so an unparseable string throws
     * when a row is created.
     */
    private String themeColor;

    public ADPayModes(ArrayList<PayModesModel> paymodesModel, Context context, PayModeListener payModeListener, String themeColor) {

        this.paymodeslist = paymodesModel;
        this.context = context;
        this.payModeListener = payModeListener;
        this.themeColor = themeColor;

    }

    @Override
    public int getItemCount() {
        return paymodeslist.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.paymodeTitleTv.setText(paymodeslist.get(position).getTitle());
        holder.descTv.setText(paymodeslist.get(position).getDesc());
        Glide.with(context)
                .load(paymodeslist.get(position).getModetypeimage())
                .into(holder.modeImageview);
        setAnimation(holder.itemView, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the value captured at bind time, so the reported mode is that of the
                // row as last bound.
                payModeListener.onIPaymodeClicked(paymodeslist.get(position).getMode());
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.pay_mode_row, parent, false));
    }

    // Animates only rows that appear below the last animated one
    private void setAnimation(View viewToAnimate, int position) {

        // Example: binding positions 0, 1 and 2 animates each and leaves lastPosition at 2;
        // rebinding 1 after scrolling back skips the animation.
        if (position > lastPosition) {
            float fromXScale = 0.0f;
            float toXScale = 1.0f;
            float fromYScale = 0.1f;
            float toYScale = 1.0f;


            // Width grows from 0 to full and height from 10% to full, pivoting on the left edge
            // and vertical centre, over 501 ms.
            ScaleAnimation animation = new ScaleAnimation(fromXScale, toXScale,
                    fromYScale, toYScale, ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

            animation.setDuration(501);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView paymodeTitleTv;
        private ImageView modeImageview;
        private TextView descTv;


        public MyViewHolder(View view) {
            super(view);
            paymodeTitleTv = view.findViewById(R.id.paymodeTitle_tv);
            modeImageview = view.findViewById(R.id.mode_image_view);
            descTv = view.findViewById(R.id.desc_tv);
            modeImageview.setColorFilter(Color.parseColor(themeColor));


        }
    }

    public interface PayModeListener {
        void onIPaymodeClicked(String mode);
    }

}
