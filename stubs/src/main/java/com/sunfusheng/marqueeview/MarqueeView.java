/*
 * Replacement for the marquee view library: a view that cycles through the texts it is given.
 */
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The interval is fixed at 3000 ms: this stub ignores the XML attributes, which the
        // library reads for interval, animation and text.
        setFlipInterval(3000);
    }

    public void startWithList(List<String> texts) {
        stopFlipping();
        removeAllViews();
        for (String text : texts) {
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            addView(view);
        }
        if (texts.size() > 1) {
            startFlipping();
        }
    }
}
