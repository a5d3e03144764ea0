/*
 * Shows a numeric badge inflated from a layout, with the count drawn in a font loaded from the
 * app's assets. setBadgeNumber stores the count and writes a capped form of it into the text view.
 */
package com.lorredex.shahrbank.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

public class BadgeView extends LinearLayout{
    public int badgeNumber;
    public TextView badgeText;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = mInflater.inflate(R.layout.badge_icon, this, true);
        badgeText = (TextView) layout.findViewById(R.id.txtBadgeNumber);
        // Each BadgeView creates its own Typeface from the asset file during construction.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/sans_medium.ttf");
        badgeText.setTypeface(font);
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    public void setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        // Values above 10 show "10+", so 10 shows "10" and 11 shows "10+"; zero and negative
        // values are printed as plain numbers, while the stored field keeps the exact value.
        if (getBadgeNumber() > 10)
            ((TextView) badgeText).setText("10+");
        else
            ((TextView) badgeText).setText(String.valueOf(getBadgeNumber()));
    }
}
