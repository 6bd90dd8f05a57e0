/*
 * Looks up each view of one card once, when the holder is built, so adapters bind through the
 * public fields instead of searching the view tree on every bind. A field stays null when the
 * inflated layout has no view with that id, since findViewById returns null then.
 */
package com.nortazo.util;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortazo.newlifeclasses.R;

/**
 * Holder of one home_item_shape card, shared by the home tiles and the exam list. The home tiles
 * set the icon's image and the exam list its background.
 */
public class CardViewHolder extends RecyclerView.ViewHolder {
    public CardView cardView;
    public View container, contentView, cornerView;
    public TextView titleText, subtitleText, badgeText;
    public ImageView iconView;

    public CardViewHolder(View view) {
        super(view);
        cardView = view.findViewById(R.id.cv);
        container = view.findViewById(R.id.rlContainer);
        contentView = view.findViewById(R.id.llContent);
        cornerView = view.findViewById(R.id.ivCorner);
        titleText = view.findViewById(R.id.tvTitle);
        subtitleText = view.findViewById(R.id.tvSubtitle);
        badgeText = view.findViewById(R.id.tvBadge);
        iconView = view.findViewById(R.id.ivIcon);
    }
}
