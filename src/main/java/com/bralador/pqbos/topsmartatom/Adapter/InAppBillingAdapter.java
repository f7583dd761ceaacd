/*
 * Lists in-app products in a RecyclerView, one row per SkuDetails entry, showing title, price,
 * description and a subscription label. Tapping a row starts a subscription or a one-time purchase
 * through the shared BillingProcessor, passing the context as the Activity.
 */
package com.bralador.pqbos.topsmartatom.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.bralador.pqandroid.R;

import java.util.ArrayList;

public class InAppBillingAdapter extends RecyclerView.Adapter<com.bralador.pqbos.topsmartatom.Adapter.InAppBillingAdapter.ViewHolder> {
    private boolean m_bIsContinuity;
    private Context mContext;
    /**
     * Filled from a raw ArrayList in the constructor, so every element must be a SkuDetails or
     * onBindViewHolder fails with a ClassCastException.
     */
    private ArrayList<SkuDetails> mItems;
    private BillingProcessor bp;

    public InAppBillingAdapter(Context context, ArrayList items, boolean isContinuity, BillingProcessor _bp) {
        m_bIsContinuity = isContinuity;
        mContext = context;
        mItems = items;
        bp = _bp;
    }

    @NonNull
    @Override
    public com.bralador.pqbos.topsmartatom.Adapter.InAppBillingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View itemview = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_productview, parent, false);
        return new ViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(@NonNull com.bralador.pqbos.topsmartatom.Adapter.InAppBillingAdapter.ViewHolder holder, int position) {
        final SkuDetails skuDetails = mItems.get(position);
        Log.d("InAppBillingAdapter", "position : " + position + " sku title : " + skuDetails.title + " priceText : " + skuDetails.priceText + " description : " + skuDetails.description);
        holder.titleTv.setText(skuDetails.title);
        holder.titleTv.setTextColor(Color.parseColor("#000000"));
        holder.priceTv.setText(skuDetails.priceText);
        holder.priceTv.setTextColor(Color.parseColor("#000000"));
        holder.descriptionTv.setText(skuDetails.description);
        holder.descriptionTv.setTextColor(Color.parseColor("#000000"));
        // Non-subscription items get an empty string so a recycled holder drops an earlier
        // subscription label.
        holder.isSubscriptionTv.setText(skuDetails.isSubscription ? mContext.getText(R.string.in_app_billing_subscription_item).toString() : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subscription flag picks subscribe or purchase, and both need mContext to be
                // an Activity because of the cast.
                if (skuDetails.isSubscription)
                    bp.subscribe((Activity) mContext, mItems.get(position).productId);
                else
                    bp.purchase((Activity) mContext, mItems.get(position).productId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Caches the four TextViews of item_productview so binding skips repeated findViewById
     * lookups; a missing id leaves its field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;
        public TextView priceTv;
        public TextView descriptionTv;
        public TextView isSubscriptionTv;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.titleTv);
            descriptionTv = itemView.findViewById(R.id.descripttionTv);
            priceTv = itemView.findViewById(R.id.priceTv);
            isSubscriptionTv = itemView.findViewById(R.id.isSubscriptionTv);
        }
    }
}
