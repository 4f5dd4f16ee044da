/*
 * Builds all offer images once in onCreate from the shared checkData.jsonArrayOffers array. Each
 * image gets a click handler that captures that offer's own JSON object. A null or empty array
 * shows only the no-offers text and skips the loop. A JSONException in one entry ends that entry's
 * setup, and the loop goes on to the next.
 */
package hd.crush.downloader.offers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import hd.crush.downloader.R;
import hd.crush.downloader.WebBrowser;
import hd.crush.downloader.checkData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists checkData.jsonArrayOffers; a tap opens the offer in WebBrowser (or the raw link for
 * offerType "no"), passing on the From_Limit / From_Policy flags this page was opened with.
 */
public class OffersPage extends AppCompatActivity {
    /**
     * Both default to false when the extras are absent. They are forwarded to WebBrowser, and
     * From_Limit also picks the s3 value.
     */
    boolean From_Limit, From_Policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        setTitle(R.string.offers_title);
        From_Limit = getIntent().getBooleanExtra("From_Limit", false);
        From_Policy = getIntent().getBooleanExtra("From_Policy", false);

        LinearLayout offersLayout = (LinearLayout) findViewById(R.id.offersLayout);
        JSONArray offers = checkData.jsonArrayOffers;
        if (offers == null || offers.length() == 0) {
            findViewById(R.id.noOffersText).setVisibility(View.VISIBLE);
            return;
        }
        for (int i = 0; i < offers.length(); i++) {
            try {
                // Declared final so the click listener below can capture this entry.
                final JSONObject offer = offers.getJSONObject(i);
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // checkData.dpToPx(10) supplies the bottom margin that separates consecutive
                // images.
                params.bottomMargin = checkData.dpToPx(10);
                offersLayout.addView(imageView, params);
                // Glide.with(this) ties the load to this activity's lifecycle.
                Glide.with(this).load(offer.getString("imageUrl")).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openOffer(offer);
                    }
                });
            } catch (JSONException ignored) {
            }
        }
    }

    private void openOffer(JSONObject offer) {
        try {
            // For offerType "no" the offerUrl opens in whatever app handles ACTION_VIEW. If no app
            // can, the tap does nothing.
            if (offer.getString("offerType").equals("no")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getString("offerUrl"))));
                } catch (ActivityNotFoundException ignored) {
                }
                return;
            }
            // Example: with From_Limit true this appends "&s1=" plus the package name, "&s2=" plus
            // the player id, and "&s3=Limit". With From_Limit false, s3 is "Ads", even when
            // From_Policy is true.
            String offerLink = offer.getString("offerUrl") + "&s1=" + getPackageName() + "&s2=" + checkData.getPlayerId()
                    + "&s3=" + (From_Limit ? "Limit" : "Ads");
            Intent intent = new Intent(this, WebBrowser.class);
            intent.putExtra("OfferUrl", offerLink);
            intent.putExtra("OfferType", offer.getString("offerType"));
            intent.putExtra("OfferId", offer.getString("offerId"));
            // Boolean.parseBoolean yields true only for "true" in any letter case. Any other text,
            // such as "1" or "yes", yields false.
            intent.putExtra("OfferNature", Boolean.parseBoolean(offer.getString("offerNature")));
            intent.putExtra("From_Limit", From_Limit);
            intent.putExtra("From_Policy", From_Policy);
            startActivity(intent);
        } catch (JSONException ignored) {
        }
    }
}
