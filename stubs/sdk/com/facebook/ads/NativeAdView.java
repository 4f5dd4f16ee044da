// Stand-in for the Facebook Audience Network SDK: renders a native ad as a plain template view.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import sdkstub.Ads;

public class NativeAdView {
    public enum Type {
        HEIGHT_300(300);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }

    /**
     * Only the headline, body and call to action are drawn; the SDK's template also shows the ad's
     * icon, media and AdChoices.
     */
    public static View render(Context context, final NativeAd ad, Type type, NativeAdViewAttributes attributes) {
        LinearLayout v = new LinearLayout(context);
        v.setOrientation(LinearLayout.VERTICAL);
        v.setMinimumHeight(Ads.dp(context, type.height));
        v.setBackgroundColor(attributes.backgroundColor);
        TextView title = new TextView(context);
        title.setText(ad.headline);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView body = new TextView(context);
        body.setText(ad.body);
        Button cta = new Button(context);
        cta.setText(ad.callToAction);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ad.listener != null) ad.listener.onAdClicked(ad);
            }
        };
        v.setOnClickListener(click);
        cta.setOnClickListener(click);
        v.addView(title);
        v.addView(body);
        v.addView(cta);
        return v;
    }
}
