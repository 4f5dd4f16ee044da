/*
 * Shows an offer page full screen in a WebView, lets the user ask the server whether that offer
 * was completed, and grants a reward when it was. onCreate reads the offer from the launching
 * intent and loads it. MyWebViewClient keeps navigation inside the view, drives the spinner, hands
 * store links to another app and wires the confirm button once the page reaches full progress.
 * That button runs GetCompletedOffers, which fetches the user's completed offers off the main
 * thread, records new ones in checkData, then stores the reward and calls finishActivity after a
 * delay. The From_Limit and From_Policy intent flags pick the reward, the postback tag and where
 * the activity returns.
 */
package hd.crush.downloader;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.onesignal.OneSignal;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebBrowser extends AppCompatActivity {
    String offerUrl, offerID;
    /**
     * Only offer type "app" sets mobileApp, which hides the web view while the offer loads.
     */
    boolean push = false, mobileApp = false;
    boolean adShown = false;
    Bundle extras;
    private Dialog customDialog;
    ImageLoader imageLoader = ImageLoader.getInstance();
    ImageView loader;
    /**
     * Set by GetCompletedOffers and read in its onPostExecute. It lives on the activity and
     * nothing here clears it, so once true it stays true for later checks on this screen.
     */
    boolean newCompletedOffer = false;
    /**
     * Copied from the intent extras; From_Limit picks the "Limit" postback tag and download
     * reward, otherwise "Ads" and ad removal; From_Policy picks navigating up instead of a plain
     * finish.
     */
    boolean From_Policy=false,From_Limit=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, since Android rejects feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.web_browser);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The spinner is an animated drawable loaded by Glide into an ImageView added above the
        // layout, 100dp square and centered, and stays hidden until a page starts loading.
        loader = new ImageView(this);
        Glide.with(this).load(R.drawable.spinner).into(loader);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(100), dpToPx(100), Gravity.CENTER);
        addContentView(loader, params);
        loader.setVisibility(View.GONE);

        final WebView myWebView = (WebView) findViewById(R.id.webView);
        // Without a custom WebViewClient, link clicks could leave for an external browser;
        // MyWebViewClient keeps them here.
        myWebView.setWebViewClient(new MyWebViewClient());
        myWebView.getSettings().setJavaScriptEnabled(true);
        // Extras are read only when a network is up; offline, extras stays null and nothing loads,
        // only a message is shown.
        if (checkInternet()) {
            extras = getIntent().getExtras();
            if (extras != null) {
                offerUrl = extras.getString("OfferUrl");
                offerID = extras.getString("OfferId");
                From_Limit = extras.getBoolean("From_Limit");
                From_Policy = extras.getBoolean("From_Policy");
                push = extras.getBoolean("Push");
                mobileApp = extras.getString("OfferType").equals("app");
                if (mobileApp) {
                    myWebView.setVisibility(View.INVISIBLE);
                }
                myWebView.loadUrl(offerUrl);
            }
        } else {
            Snackbar.make(findViewById(R.id.main_content), "No internet connection", Snackbar.LENGTH_LONG).show();
        }

        // The close dialog is built on every path because onBackPressed shows it unconditionally.
        createCloseDialog();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows the confirm and second button only for offers whose OfferNature extra is true; confirm
     * starts a fresh GetCompletedOffers each tap, since an AsyncTask instance can run once.
     */
    public void showButtons() {
        if (extras.getBoolean("OfferNature")) {
            Button button = (Button) findViewById(R.id.confirmButton);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetCompletedOffers getCmplOffer = new GetCompletedOffers();
                    getCmplOffer.execute();
                }
            });
            Button button1 = (Button) findViewById(R.id.button3);
            button1.setVisibility(View.VISIBLE);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url;
                    // The s3 parameter tells the server where the offer was opened, matching the
                    // "Limit" or "Ads" value GetCompletedOffers later checks.
                    if (From_Limit){
                        url = "http://www.offers.example/app/leadPostback.php?offer_id=" + extras.getString("OfferId") +
                                "&s1=" + getPackageName() + "&s2=" + checkData.getPlayerId()+"&s3=Limit";
                    }else{
                        url = "http://www.offers.example/app/leadPostback.php?offer_id=" + extras.getString("OfferId") +
                                "&s1=" + getPackageName() + "&s2=" + checkData.getPlayerId()+"&s3=Ads";
                    }
                }
            });
        }
    }

    public void createCloseDialog() {
        customDialog = new Dialog(this);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        customDialog.setContentView(R.layout.close_dialog);
        // Not cancelable, so a touch outside or back press cannot close it; only the two buttons
        // do.
        customDialog.setCancelable(false);
        Button yesButton = (Button) customDialog.findViewById(R.id.yesButton);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() runs before dismiss() so the dialog is closed while the activity is
                // already finishing.
                try {
                    finish();
                    customDialog.dismiss();
                } catch (ActivityNotFoundException anfe) {
                }
            }
        });
        Button noButton = (Button) customDialog.findViewById(R.id.noButton);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the user must confirm with the yes button.
        customDialog.show();
    }

    public boolean checkInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; no active network
        // gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading every URL in the same view and returning true keeps redirects and clicks
            // inside this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loader.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            // Both sides use non-short-circuit operators, so both are evaluated; the spinner hides
            // only once progress is at least 90 and it is still showing.
            if (view.getProgress() >= 90 & loader.getVisibility() == View.VISIBLE) {
                loader.setVisibility(View.GONE);
            }
            // Play Store links cannot be shown in the WebView, so the activity finishes and passes
            // the URL to whatever app handles ACTION_VIEW for it.
            if (url.contains("market://") | url.contains("play.google.com")) {
                finish();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {
                    // When no app can handle the store link, nothing opens.
                }
            }
            // The button listeners are attached again on each page that finishes at full progress,
            // replacing the previous ones; here the second button's tap loads the postback URL in
            // this same view.
            if (view.getProgress() == 100) {
                if (extras.getBoolean("OfferNature")) {
                    Button button = (Button) findViewById(R.id.confirmButton);
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GetCompletedOffers getCmplOffer = new GetCompletedOffers();
                            getCmplOffer.execute();
                        }
                    });
                    Button button1 = (Button) findViewById(R.id.button3);
                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url;
                            if (From_Limit){
                                url = "http://www.offers.example/app/leadPostback.php?offer_id=" + extras.getString("OfferId") +
                                        "&s1=" + getPackageName() + "&s2=" + checkData.getPlayerId()+"&s3=Limit";
                            }else{
                                url = "http://www.offers.example/app/leadPostback.php?offer_id=" + extras.getString("OfferId") +
                                        "&s1=" + getPackageName() + "&s2=" + checkData.getPlayerId()+"&s3=Ads";
                            }
                            view.loadUrl(url);
                        }
                    });
                }
            }
        }
    }

    /**
     * Converts density-independent pixels to rounded pixels for this display, e.g. 100dp at
     * density 2.0 gives 200px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics()));
    }

    public void finishActivity() {
        // The flag is stored in checkData for other screens to read after this one closes.
        checkData.offerCompleted = true;
        if (From_Policy) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with navigateUpTo returns to an existing MainActivity and drops the
            // screens stacked above it, instead of just closing this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NavUtils.navigateUpTo(this, intent);
        } else {
            finish();
        }
    }

    private class GetCompletedOffers extends AsyncTask<Void, Void, Void> {
        /**
         * Built when the task is created, so it uses the player id checkData holds at that moment.
         */
        private String url = "http://www.offers.example/app/getOffersId.php?package_id=" + getPackageName() + "&user_id=" + checkData.getPlayerId();
        boolean typeLimit = false, typeAds = false;
        /**
         * Default failure text; doInBackground may replace it, and onPostExecute replaces it on
         * success.
         */
        String message = "Sorry! You didn't complete this offer. Please check that you have followed All Requirements";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so the spinner can be touched here but not in
            // doInBackground.
            loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Making a request to url and getting response
            String jsonStr = getJSON(url);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Only a response code of 100 carries a data array; any other code means no
                    // completed offers.
                    if (jsonObj.getInt("code") == 100) {
                        JSONArray offer = jsonObj.getJSONArray("data");

                        // Each returned entry is checked; the loop does not stop at the current
                        // offer, so every new id is recorded and tagged.
                        for (int i = 0; i < offer.length(); i++) {
                            JSONObject c = offer.getJSONObject(i);
                            // The current offer counts only if its source (s3) matches how it was opened
                            if (!checkData.completedOffers.contains(c.getString("offer_id"))) {
                                checkData.addCompletedOffers(c.getString("offer_id"));
                                // Sends a push-service tag keyed by the offer id with its s3
                                // source, e.g. id 55 from "Ads" gives tag 55 = "Offer
                                // Completed=Ads".
                                OneSignal.sendTag(c.getString("offer_id"), "Offer Completed=" + c.getString("s3"));
                                if (offerID.equals(c.getString("offer_id"))) {
                                    boolean offerShown = From_Limit & c.getString("s3").equals("Limit");
                                    // For a newly seen entry, From_Policy also allows an "Ads"
                                    // match: From_Limit and From_Policy both true with s3 "Ads"
                                    // counts here, but the already-known branch below would not
                                    // count it.
                                    boolean policyShown = From_Policy | !From_Limit;
                                    if ((policyShown & c.getString("s3").equals("Ads")) | offerShown) {
                                        newCompletedOffer = true;
                                    }
                                }
                            }else {
                                if (offerID.equals(c.getString("offer_id"))) {
                                    boolean offerShown = From_Limit & c.getString("s3").equals("Limit");
                                    boolean policyShown = !From_Limit;
                                    if ((policyShown & c.getString("s3").equals("Ads")) | offerShown) {
                                        newCompletedOffer = true;
                                    }
                                }
                            }
                        }
                    } else {
                        // For a non-100 code from a user whose country code contains DE, AT or CH,
                        // the failure text asks them to check email confirmation instead.
                        if (checkData.countryCode.contains("DE") | checkData.countryCode.contains("AT") | checkData.countryCode.contains("CH")) {
                            message = "Sorry! You didn't complete this offer. Please double check that you have confirmed Email Address";
                        }
                    }
                } catch (final JSONException e) {
                    // When getJSON returned an exception's text instead of a body, it is not a
                    // JSON object, so parsing fails and ends up here.
                    Log.e("Json", "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e("Json", "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Success stores the reward, shows the message, then closes after 3000 ms so the
            // Snackbar can be read.
            if (newCompletedOffer) {
                if (From_Limit) {
                    // commit() writes the preference synchronously on the main thread before the
                    // close is scheduled.
                    checkData.editor.putBoolean("Download_Limit_offer", true).commit();
                    message = "Congrats :) Now You Can download Unlimited Video";
                    Snackbar.make(findViewById(R.id.main_view), message, Snackbar.LENGTH_LONG).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishActivity();
                        }
                    }, 3000);
                } else {
                    checkData.updateAdsRemoved(true);
                    message = "Congrats :) Ads are removed for Two Day. Enjoy";
                    Snackbar.make(findViewById(R.id.main_view), message, Snackbar.LENGTH_LONG).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishActivity();
                        }
                    }, 3000);
                }
            } else {
                // Failure leaves the activity open so the user can finish the offer and confirm
                // again.
                Snackbar.make(findViewById(R.id.main_view), message, Snackbar.LENGTH_LONG).show();
            }
            // Runs on both paths, so the spinner hides whatever the outcome.
            loader.setVisibility(View.GONE);
        }

        /**
         * Returns the body for HTTP 200 or 201, each line followed by a newline; any other status
         * returns null, and any exception returns the exception's text rather than null.
         */
        private String getJSON(String theUrl) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(theUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                int status = connection.getResponseCode();

                switch (status) {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_CREATED:
                        BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        br.close();
                        return sb.toString();
                }

            } catch (Exception e) {
                return e.toString();
            } finally {
                // The connection is closed on every path, including after a return from the try
                // block.
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                    }
                }
            }
            return null;
        }
    }
}
