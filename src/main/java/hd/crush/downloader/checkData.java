/*
 * Coordinates one app's launch-time behaviour from static state: app_launched stores the Context
 * and Activity, restores cached settings and flags from SharedPreferences, and decides which
 * dialogs and ads to show. Remote settings arrive as a JSON string inside the first entry of a
 * feed. They are stored under appDataString and parsed into appData, which checkAds reads to show
 * an update or suspension dialog or to refresh the two-day ad-free window. A geo-IP lookup stores
 * the country and, from the timezone, either opens the Policy screen or marks consent as granted
 * and starts the Mintegral SDK. Native ads for the close and update dialogs come from ads cached
 * in AdsUtils or from a fallback chain across AdMob, Facebook, Yeahmobi and Mintegral. prefs,
 * editor, activity and appData stay null until app_launched sets them, so it must run before the
 * other methods.
 */
package hd.crush.downloader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.androidfung.geoip.api.ApiManager;
import com.androidfung.geoip.model.GeoIpResponseModel;
import com.bumptech.glide.Glide;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.cloudtech.ads.enums.CTImageRatioType;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.onesignal.OneSignal;

import hd.crush.downloader.info_list.NativeAdBuilder;
import hd.crush.downloader.moreApps.AppsItem;
import hd.crush.downloader.moreApps.SliderItem;
import hd.crush.downloader.offers.OffersPage;
import hd.crush.downloader.utils.AdsUtils;
import hd.crush.downloader.utils.NativeCallBack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class checkData extends MainActivity {
    private static final int STARTAPP_COUNT = 6;
    /**
     * Remote settings object, replaced with a new instance by each loadAppData or testData call;
     * readers must fetch it again rather than keep an older reference.
     */
    public static appData appData;
    /**
     * Set by app_launched; every preference, network check, dialog and ad call in this class goes
     * through these two fields.
     */
    public static Context context;
    public static Activity activity;
    /**
     * Host activity for the update dialog and its store intents; set by app_launched and again by
     * each callBackend call.
     */
    public static Activity updateActivity;
    /**
     * Built once per launch by createCloseDialog and reused by every showCloseDialog call, which
     * only refills its ad area.
     */
    public static Dialog closeDialog;
    /**
     * Replaced by each createUpdateDialog call; the delayed dismiss in checkAds acts on whichever
     * dialog this holds at that moment.
     */
    public static Dialog updateDialog;
    /**
     * Offer ids persisted as a JSON array under "completedOffers"; GetOffers leaves these ids out
     * of the offer list.
     */
    public static ArrayList<String> completedOffers;

    public static int time = 0;
    private static final int RATE_SHOW_AFTER_LAUNCHES = 4;
    /**
     * Length of the ad-free window in updateAdsRemoved: a removal stamped at time T keeps
     * adsRemoved true until T plus 172,800,000 ms.
     */
    private static final int REMOVE_ADS_FOR_DAY = 2;

    /**
     * Preferences file named after the package, private mode. The single shared editor is used by
     * many methods, so a commit in one method also writes puts left pending by another.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;
    /**
     * isEurope starts true, so until a geo lookup has answered once the user is handled as being
     * in Europe.
     */
    public static boolean isNonPersonalize, isEurope = true, showOfferBanner = false;
    /**
     * Only consentGranted carries the explicit initializer; app_launched reads it back from prefs,
     * and updateAdsRemoved recomputes adsRemoved.
     */
    public static boolean showRateDialogBool, adsRemoved, offerCompleted, videoWatched, consentGranted = false;

    /**
     * Any count modulo 1 is 0, so showAds tries an interstitial on every call unless ads are
     * removed.
     */
    private static final int ADS_SHOW_AFTER_LAUNCHES = 1;
    public static final int SearchVideoRowNumber = 1, DownloadRowNumber = 1;
    /**
     * Single builder that receives whichever network's ad loads last and renders it in
     * showNativeAd; created by app_launched before any dialog asks for an ad.
     */
    protected static NativeAdBuilder nativeAdBuilder;
    public static final int nativeAdPosition = 4;

    /**
     * Full-screen overlay added by getCountry while consent is still pending in Europe; the geo
     * callbacks hide it.
     */
    public static RelativeLayout splashLoader;
    /**
     * Restored from prefs with "ALL" as default, then overwritten by the geo lookup; compared
     * against incentiveCountry and offerCountries.
     */
    public static String countryCode;
    /**
     * Keeps checkAds from opening a second update dialog on the same launch.
     */
    public static boolean updateDialogShowed = false;
    private static GetAppData.OnTaskCompleted taskCompleted;
    /**
     * Offers for the close dialog banner: emptied on each launch, replaced by
     * GetOffers.onPostExecute, and set to null when the user quits.
     */
    public static JSONArray jsonArrayOffers;
    public static ArrayList<SliderItem> sliderItems = new ArrayList<>();
    public static ArrayList<AppsItem> appsItems = new ArrayList<>();
    /**
     * Countries in which the remove-ads button, which leads to OffersPage, can appear.
     */
    public static ArrayList<String> incentiveCountry = new ArrayList<>(Arrays.asList("PK", "US", "FR", "DE", "CH", "AT"));
    /**
     * Countries in which the offer banner is shown and GetOffers runs.
     */
    public static ArrayList<String> offerCountries = new ArrayList<>(Arrays.asList("PK", "ES", "SE", "GB", "NZ", "AU", "US", "FR", "DE", "CH", "AT"));
    public static final boolean showRateDialogOnStart = false;
    /**
     * True only when an active network exists and reports itself connected; activity must already
     * be set.
     */
    public static boolean checkInternet() {
        ConnectivityManager connManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = connManager.getActiveNetworkInfo();
        return nwInfo != null && nwInfo.isConnected();
    }
    /**
     * The order of checks sets which dialog wins. A full suspension shows the update dialog and
     * stops. A suspension shows it once. A lifted suspension with a remote versionCode of at most
     * 4 dismisses the open dialog. Last, a remote versionCode above 4 shows a same-package update
     * dialog if none is open; otherwise the ad-free state is refreshed. Example: versionCode 5,
     * suspend false, no dialog yet, so the update dialog opens and updateAdsRemoved is not called
     * on this pass.
     */
    public static void checkAds()
    {
        if(appData.getSuspendFull()) {
            createUpdateDialog(false,appData.getUpdatedText());
            return;
        }
        // With suspend on, the dialog opens only once per launch; later calls skip this branch
        // because the flag is already set.
        if(appData.getSuspend() && !updateDialogShowed) {
            createUpdateDialog(false,appData.getUpdatedText());
            updateDialogShowed = true;
        }
        else if(!appData.getSuspend() && updateDialogShowed && 4 >= appData.getVersionCode())
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs one second later on the main looper and assumes updateDialog was set by
                    // an earlier createUpdateDialog call.
                    updateDialog.dismiss();
                    updateDialogShowed = false;
                }
            },1000);

        // If the suspension dialog above was just shown, the flag is true, so this goes to the
        // else branch and refreshes adsRemoved.
        if( 4 < appData.getVersionCode() && !updateDialogShowed){
            createUpdateDialog(true, activity.getString(R.string.update_text));
            updateDialogShowed = true;
        }
        else
            updateAdsRemoved(false);
    }
    /**
     * The steps here depend on their order. prefs must exist before loadCompletedOffers and
     * loadAppData. appData must be loaded before checkAds and the suspension test. nativeAdBuilder
     * and closeDialog must exist before any dialog asks for an ad.
     */
    public static void app_launched(Context con,Activity act) {
        context = con;
        activity = act;

        // Fresh containers for each launch, so offers and completed ids from an earlier activity
        // are not reused; loadCompletedOffers may replace the list just below.
        jsonArrayOffers = new JSONArray();
        completedOffers = new ArrayList<>();

        prefs = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        editor = prefs.edit();

        {

            // Values saved by the last geo lookup, used until the new lookup answers.
            countryCode = prefs.getString("countryCode", "ALL");
            isEurope = prefs.getBoolean("isEurope", true);
            isNonPersonalize = prefs.getBoolean("isNonPersonalize", false);
            consentGranted = prefs.getBoolean("consentGranted", false);
            showRateDialogBool = false;
            updateDialogShowed = false;
            showOfferBanner = false;
            offerCompleted = false;
            videoWatched = false;
            // completedOffers is loaded here so that GetOffers can filter by it later; appData
            // comes from the cache, or from defaults, before checkAds reads it.
            loadCompletedOffers();
            loadAppData();

            // First decision made with the cached country; getCountry decides again once the
            // lookup returns.
            if(offerCountries.contains(countryCode)) {
                showOfferBanner = true;
            }
            else {
                showOfferBanner = false;
            }

            updateActivity = activity;
            // The update dialog's native ad is built with it.
            nativeAdBuilder = new NativeAdBuilder(activity, null);
            // Back shows it, also once a full suspension is lifted.
            createCloseDialog();
            // A full suspension shows only the update dialog and returns.
            if (appData.getSuspendFull()) {
                createUpdateDialog(false, appData.getUpdatedText());
                return;
            } else {
                // Starts the background settings fetch, whose onPostExecute runs checkAds again
                // with fresh data; the checkAds call below uses the cached settings.
                callBackend(activity);
                editor.putBoolean("linear",true);
                checkAds();
                {
                    // An interstitial on launch only when consent was stored on an earlier run; on
                    // a first non-Europe run getCountry loads it instead.
                    if(consentGranted)
                        showAds();
                }
                // The geo lookup and ad pre-caching run only when online; offline launches keep
                // the cached country and flags.
                if (checkInternet()) {
                    getCountry();
                    AdsUtils.cacheNativeAd(activity);
                }
                editor.commit();
            }

        }

    }
    /**
     * Increments and persists a launch counter, then requests an interstitial when allowed. The
     * splash overlay is requested only when the rate dialog is not due, so the two do not cover
     * each other.
     */
    public static void showAds() {
        long ad_counts = prefs.getLong("ads_counts", 0);
        ad_counts = ad_counts + 1;
        editor.putLong("ads_counts", ad_counts);
        if ((ad_counts % ADS_SHOW_AFTER_LAUNCHES == 0) & (!adsRemoved))
            if(showRateDialogBool)
                loadInterstitialOnStart(false);
            else
                loadInterstitialOnStart(true);
        editor.commit();
    }
    /**
     * Needs a connection and the remote interstitial flag. With showSplash, a white full-screen
     * layer with a 100 dp spinner covers the content and the action bar is hidden for 5000 ms,
     * whatever the ad result.
     */
    public static void loadInterstitialOnStart(Boolean showSplash) {
        if (checkInternet() & appData.getShowInterstitialAds()) {
            if(showSplash){
                if (((AppCompatActivity) activity).getSupportActionBar() != null) {
                    ((AppCompatActivity) activity).getSupportActionBar().hide();
                }
                final RelativeLayout splash = new RelativeLayout(activity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                splash.setBackgroundColor(Color.WHITE);
                activity.addContentView(splash,layoutParams);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                ProgressBar progressBar = new ProgressBar(activity);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(checkData.dpToPx(100), checkData.dpToPx(100));
                layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);

                splash.addView(progressBar, layoutParams2);

                // The overlay is only hidden, not removed, and the action bar comes back when the
                // timer fires.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        splash.setVisibility(View.GONE);
                        if (((AppCompatActivity) activity).getSupportActionBar() != null) {
                            ((AppCompatActivity) activity).getSupportActionBar().show();
                        }
                    }
                }, 5000);
            }
            // The ad load runs whether or not the splash layer was added; AdsUtils receives the
            // same flag.
            AdsUtils.loadInterstitialAD(activity,showSplash);

        }
    }
    /**
     * Reuses the rate_dialog layout with its close and update sections hidden. Yes opens the store
     * and sets dontshowagain, No only sets dontshowagain, and Later just dismisses. The dialog
     * cannot be cancelled, so one of the buttons must be pressed.
     */
    public static void showRateDialog( final SharedPreferences.Editor editor) {
        final Dialog rateDialog = new Dialog(activity);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //noinspection ConstantConditions
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.setContentView(R.layout.rate_dialog);
        LinearLayout closeLayout = (LinearLayout) rateDialog.findViewById(R.id.closeLayout);
        closeLayout.setVisibility(View.GONE);
        LinearLayout updateLayout = (LinearLayout) rateDialog.findViewById(R.id.updateLayout);
        updateLayout.setVisibility(View.GONE);
        rateDialog.setCancelable(false);
        ((Button) rateDialog.findViewById(R.id.yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tries the store app's market URI first and falls back to the web store page
                    // when no activity can handle it.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                // The editor argument may be null; the choice is then not saved.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                rateDialog.dismiss();
            }
        });
        ((Button) rateDialog.findViewById(R.id.later)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
            }
        });
        ((Button) rateDialog.findViewById(R.id.no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                rateDialog.dismiss();
            }
        });
        // The non-short-circuit & evaluates every operand, so getPlayerId runs, and stores any new
        // id, even when the country is not an incentive country.
        if (isIncentiveCountry()& (getPlayerId() != null)& (!adsRemoved))
        {
            Button buttonRemove = rateDialog.findViewById(R.id.remove);
            buttonRemove.setVisibility(View.VISIBLE);
            buttonRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, OffersPage.class));
                    rateDialog.dismiss();
                }
            });

        }
        rateDialog.show();
    }
    /**
     * Builds the exit dialog once from the shared layout, with its rate and update sections
     * hidden. Every button clears adsLayout, so the next showCloseDialog starts from an empty ad
     * area. Quit also finishes the activity.
     */
    public static void createCloseDialog(){
        closeDialog = new Dialog(activity);
        closeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //noinspection ConstantConditions
        closeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        closeDialog.setContentView(R.layout.rate_dialog);
        closeDialog.setCancelable(false);
        LinearLayout rateLayout = (LinearLayout) closeDialog.findViewById(R.id.rateLayout);
        rateLayout.setVisibility(View.GONE);
        LinearLayout updateLayout = (LinearLayout) closeDialog.findViewById(R.id.updateLayout);
        updateLayout.setVisibility(View.GONE);
        final RelativeLayout adsLayout = closeDialog.findViewById(R.id.adsLayout);

        ((Button) closeDialog.findViewById(R.id.rate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog.dismiss();
                adsLayout.removeAllViews();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                if (editor != null) {
                    // Rating from the exit dialog also stops any later rate prompt that checks
                    // dontshowagain.
                    editor.putBoolean("dontshowagain", true).commit();
                }
            }
        });

        ((Button) closeDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog.dismiss();
                adsLayout.removeAllViews();
            }
        });
        ((Button) closeDialog.findViewById(R.id.quit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog.dismiss();
                adsLayout.removeAllViews();
                // The check holds for any non-null activity; jsonArrayOffers is cleared before
                // finishing, so no offer list outlives the activity.
                if (activity instanceof Activity) {
                    jsonArrayOffers = null;
                    activity.finish();
                }
            }
        });
    }
    /**
     * Call after createCloseDialog. When ads are not removed, the ad area gets either a random
     * offer banner or a native ad, and the remove-ads button may appear. When they are removed,
     * that button is hidden. The dialog is shown in both cases.
     */
    public static void showCloseDialog() {
        if (!adsRemoved) {
            final RelativeLayout adsLayout = closeDialog.findViewById(R.id.adsLayout);
            if (isIncentiveCountry()& (getPlayerId() != null))
            {
                Button buttonRemove = closeDialog.findViewById(R.id.remove2);
                buttonRemove.setVisibility(View.VISIBLE);
                buttonRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(activity, OffersPage.class));
                        closeDialog.dismiss();
                        adsLayout.removeAllViews();

                    }
                });

            }

            // The banner needs the remote showOffers flag, an offer country and at least one
            // fetched offer; otherwise a native ad fills the area. Example: 3 offers give a random
            // index of 0, 1 or 2.
            if (appData.getShowOffers() && showOfferBanner && jsonArrayOffers.length() > 0) {
                try {
                    // The index is captured as final so the click opens the same offer whose image
                    // is shown.
                    final int randomNumber = new Random().nextInt(jsonArrayOffers.length());
                    ImageView imageView = new ImageView(activity);
                    adsLayout.addView(imageView);
                    imageView.setAdjustViewBounds(true);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 10 dp side margins, converted to pixels for the current display.
                    layoutParams.rightMargin = checkData.dpToPx(10);
                    layoutParams.leftMargin = checkData.dpToPx(10);
                    imageView.setLayoutParams(layoutParams);
                    Glide.with(activity).load(jsonArrayOffers.getJSONObject(randomNumber).get("imageUrl")).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeDialog.dismiss();
                            try{
                                // offerType "no" opens offerUrl directly through ACTION_VIEW. Any
                                // other type opens WebBrowser with offerUrl plus the package name,
                                // the OneSignal player id and "Ads" appended as s1, s2 and s3.
                                if (jsonArrayOffers.getJSONObject(randomNumber).get("offerType").equals("no"))
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jsonArrayOffers.getJSONObject(randomNumber).get("offerUrl").toString())));
                                else {
                                    final String offerLink = jsonArrayOffers.getJSONObject(randomNumber).get("offerUrl").toString() + "&s1=" + activity.getPackageName() + "&s2=" + getPlayerId() + "&s3=Ads";
                                    Intent intent = new Intent(activity, WebBrowser.class);
                                    intent.putExtra("OfferUrl", offerLink);
                                    intent.putExtra("OfferType", jsonArrayOffers.getJSONObject(randomNumber).get("offerType").toString());
                                    activity.startActivity(intent);
                                }
                            } catch (JSONException ignored){}

                        }
                    });
                } catch (JSONException ignored) {}
            }
            else
                loadNativeAdsDialog(adsLayout);
        }
        else
        {
            // In ad-free mode the remove-ads button is hidden, since there is nothing to remove.
            Button buttonRemove = closeDialog.findViewById(R.id.remove2);
            buttonRemove.setVisibility(View.GONE);
        }
        closeDialog.show();
    }
    /**
     * Builds a non-cancellable dialog that points to the store page of this app when samePackage
     * is true, or of appData's newPackage otherwise. It also loads a native ad into its own ad
     * area and marks updateDialogShowed. checkAds is what dismisses it once a suspension is
     * lifted.
     */
    public static void createUpdateDialog(final boolean samePackage,String updateText){
        updateDialog = new Dialog(updateActivity);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //noinspection ConstantConditions
        updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updateDialog.setContentView(R.layout.rate_dialog);
        updateDialog.setCancelable(false);
        updateDialog.findViewById(R.id.rateLayout).setVisibility(View.GONE);
        updateDialog.findViewById(R.id.closeLayout).setVisibility(View.GONE);
        (updateDialog.findViewById(R.id.update)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target package is read at click time, so a newPackage loaded after the
                // dialog was built is the one used.
                String appPackage = activity.getPackageName();

                if(!samePackage)
                    appPackage = appData.getNewPackage();
                try {
                    updateActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    updateActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));
                }
            }
        });
        ((TextView)updateDialog.findViewById(R.id.updateTextView)).setText(updateText);
        final RelativeLayout updateAdsLayout = updateDialog.findViewById(R.id.update_ads_layout);
        // Relies on nativeAdBuilder, which app_launched creates before its first
        // createUpdateDialog call.
        loadNativeAdsDialog(updateAdsLayout);

        updateDialog.show();
        updateDialogShowed = true;
    }
    /**
     * Adds n to the persisted download counter and returns the new total; n = 0 only reads it.
     * Example: a stored 3 with n = 2 stores and returns 5.
     */
    public static int downloadCount(int n){
        int downloadCount = prefs.getInt("download_Count", 0);
        downloadCount = downloadCount + n;
        editor.putInt("download_Count", downloadCount).commit();
        return downloadCount;
    }
    /**
     * True only while the current time is before the fixed day/month/year date parsed here; a
     * parse failure returns false.
     */
    public static boolean compareDate(){
        try {
            Date currentDate = new Date();
            Date lastDateFromString = new SimpleDateFormat("dd/MM/yyyy").parse("24/07/2018");
            if (lastDateFromString.compareTo(currentDate) > 0) {
                return true;
            } else
                return false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Online, starts GetAppData for fresh settings. Offline, testData applies the built-in
     * settings and saves them as the cached copy.
     */
    public static void callBackend(final Activity activity){
        updateActivity = activity;
        if (checkInternet()) {
            new GetAppData().execute();
        }
        else
        {
            testData();
        }
    }
    /**
     * Shows the consent overlay if needed, then asks the geo-IP service through a Volley queue.
     * Both callbacks run on the main thread and decide Europe handling, consent and offers.
     */
    private static void getCountry(){
        // The overlay appears only while consent is pending for a Europe user with ads active; the
        // error callback hides it under the same condition.
        if (isEurope & (!consentGranted)& (!adsRemoved)) {
            splashLoader = new RelativeLayout(activity);
            addLoader(splashLoader);
        }
        ApiManager apiManager = new ApiManager(Volley.newRequestQueue(context));

        apiManager.getGeoIpInfo(new Response.Listener<GeoIpResponseModel>() {

            @Override

            public void onResponse(GeoIpResponseModel geoIpResponseModel) {
                // A null response is ignored completely, so stored country, consent and offer
                // state stay as they were.
                if (geoIpResponseModel != null) {
                    try {
                        editor.putString("countryName",geoIpResponseModel.getCountry());
                        editor.putString("countryCode",geoIpResponseModel.getCountryCode());
                        countryCode = geoIpResponseModel.getCountryCode();
                        // Europe is decided from the timezone string, not the country code; for
                        // example, "Europe/Paris" counts as Europe.
                        if (geoIpResponseModel.getTimezone().contains("Europe")) {
                            isEurope = true;
                            editor.putBoolean("isEurope",true);
                            {
                                // Opens the Policy screen and hides the overlay 2 seconds later,
                                // so the overlay covers the switch to that screen.
                                if (!consentGranted& (!adsRemoved)){
                                    activity.startActivity(new Intent(activity,Policy.class));
                                    new Handler().postDelayed(new Runnable(){
                                        @Override
                                        public void run(){
                                            hideLoader(splashLoader);
                                        }
                                    }, 2000);
                                }
                            }
                        } else {
                            // Runs only while isEurope still holds its earlier value of true, such
                            // as on a first launch. The overlay is hidden, Mintegral starts with
                            // full data access and an interstitial loads. Later launches read
                            // isEurope false and skip this block.
                            if (isEurope & !adsRemoved) {
                                hideLoader(splashLoader);
                                MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                                Map<String, String> map = sdk.getMTGConfigurationMap(activity.getString(R.string.mintegralAppId), activity.getString(R.string.mintegralAppKey));
                                sdk.setUserPrivateInfoType(activity,
                                        "authority_all_info",
                                        1);
                                sdk.init(map, activity);
                                loadInterstitialOnStart(false);

                            }
                            isEurope = false;
                            editor.putBoolean("isEurope",false);
                            // Users outside Europe are marked as consenting, so later launches
                            // call showAds directly from app_launched.
                            consentGranted = true;
                            editor.putBoolean("consentGranted",true);
                        }
                        editor.commit();

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // Uses the countryCode just received; GetOffers filters rows by this same
                    // value.
                    if (appData.getShowOffers() && offerCountries.contains(countryCode)) {
                        showOfferBanner = true;
                        new GetOffers().execute();
                    }
                    else
                        showOfferBanner = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the overlay under the same condition in which getCountry added it, so a
                // failed lookup does not leave the screen covered.
                if (isEurope & (!consentGranted)& (!adsRemoved))
                {
                    hideLoader(splashLoader);
                }
                Log.e("Json", "onFailure " + error.toString());
            }
        });
    }
    /**
     * Fetches the settings feed off the main thread and saves the first entry's "$t" content as
     * the settings string. onPostExecute then runs checkAds on the UI thread with the new appData.
     */
    protected static class GetAppData extends AsyncTask<Void, Void, Void> {
        /**
         * Built when the task is created, from the package name with a "V2" suffix, so activity
         * must already be set.
         */
        private String url = "https://blog.example/feeds/posts/default/-/"+activity.getPackageName()+"V2/?alt=json";

        /**
         * Stores the listener in a static field shared by every instance, not in the task itself.
         */
        protected GetAppData(OnTaskCompleted listener)
        {
            checkData.taskCompleted= listener;
        }
        private GetAppData(){}

        @Override
        protected Void doInBackground(Void... arg0) {
            // Null for a status other than 200 or 201; on an exception, the exception text, which
            // then fails JSON parsing below.
            String jsonStr = getJSON(url);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONObject feed = jsonObj.getJSONObject("feed");
                    JSONArray entries = feed.getJSONArray("entry");
                    // Only the first entry is used; an empty entry array throws a JSONException
                    // and is only logged.
                    JSONObject c = entries.getJSONObject(0);
                    JSONObject content = c.getJSONObject("content");
                    String html = content.getString("$t");

                    // Runs on the background thread and replaces appData there; checkAds reads the
                    // result after onPostExecute.
                    saveAppData(html);

                } catch (final JSONException e) {
                    Log.e("Json", "Json parsing error backend: " + e.getMessage());
                }
            } else {
                Log.e("Json", "Couldn't get json from server.");
            }

            // Flushes any puts left pending on the shared editor, even when the fetch failed.
            editor.commit();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            checkAds();
        }
        public interface OnTaskCompleted
        {
            void onTaskCompleted(boolean isTrue);
        }

        /**
         * Reads the whole body and ends each line with "\n". It returns null for other status
         * codes, and the exception's toString() on any failure. The connection is always
         * disconnected in finally.
         */
        private String getJSON(String Url)
        {
            HttpURLConnection connection=null;
            try
            {
                connection=(HttpURLConnection) new URL(Url).openConnection();
                connection.connect();
                // Status 201 falls through to the 200 case and is read the same way; any other
                // code leaves the switch and returns null.
                switch (connection.getResponseCode())
                {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_CREATED:
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder sbuilder = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null)
                        {
                            sbuilder.append(line + "\n");
                        }
                        reader.close();
                        return sbuilder.toString();
                }
            }
            catch (Exception e)
            {
                return e.toString();
            }
            finally
            {
                if (connection!=null)
                {
                    try
                    {
                        connection.disconnect();
                    }
                    catch (Exception e) {}
                }
            }
            return null;
        }
    }
    /**
     * Fetches the offer feed named by R.string.cpa_offers_link and parses the first entry's HTML
     * with Jsoup. Rows come from the first table with id Banner, whose cells are grouped by class
     * name. A row is kept when its code cell text contains countryCode; for example, "US" matches
     * "US,GB".
     */
    private static class GetOffers extends AsyncTask<Void, Void, Void> {
        private String url = "https://blog.example/feeds/posts/default/-/CPAOffers/?alt=json";
        /**
         * Filled off the main thread and published only in onPostExecute, so the close dialog
         * never sees a half-built list.
         */
        private final JSONArray offers = new JSONArray();

        @Override
        protected Void doInBackground(Void... arg0) {
            String jsonStr = getJSON(activity.getString(R.string.cpa_offers_link));

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    JSONObject feed = jsonObj.getJSONObject("feed");
                    JSONArray entries = feed.getJSONArray("entry");
                    JSONObject c = entries.getJSONObject(0);
                    JSONObject content = c.getJSONObject("content");
                    String html = content.getString("$t");
                    Document doc = Jsoup.parse(html);
                    // With no Banner table this is null, and the NullPointerException on the next
                    // line is caught below as a RuntimeException.
                    Element offerBannerNew = doc.select("table#Banner").first();
                    Elements slideImage = offerBannerNew.getElementsByClass("slideImage");
                    Elements slideLink = offerBannerNew.getElementsByClass("slideLink");
                    Elements slideCode = offerBannerNew.getElementsByClass("slideCode");
                    Elements slideOfferType = offerBannerNew.getElementsByClass("offerType");
                    Elements slideOfferNature = offerBannerNew.getElementsByClass("offerNature");
                    Elements slideOfferId = offerBannerNew.getElementsByClass("offerId");
                    // Index i pairs the i-th element of each class list. A shorter list throws an
                    // IndexOutOfBoundsException that is caught below, and the rows added before it
                    // are kept.
                    for (int i = 0, size = slideImage.size(); i < size; i++) {
                        if(slideCode.get(i).text().contains(countryCode)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("imageUrl", slideImage.get(i).select("img[src]").attr("src"));
                            jsonObject.put("offerUrl", slideLink.get(i).text());
                            jsonObject.put("offerType", slideOfferType.get(i).text());
                            jsonObject.put("offerNature", slideOfferNature.get(i).text());
                            jsonObject.put("offerId", slideOfferId.get(i).text());

                            // Offers whose id is already in completedOffers are left out. Results
                            // go to the shared jsonArrayOffers that showCloseDialog picks from, on
                            // the UI thread in onPostExecute.
                            if(completedOffers.size() > 0 )
                            {
                                    if(!completedOffers.contains(slideOfferId.get(i).text()))
                                        offers.put(jsonObject);
                            }
                            else
                                offers.put(jsonObject);
                        }
                    }

                } catch (final JSONException | RuntimeException e) {
                    Log.e("Json", "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e("Json", "Couldn't get json from server.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Replaces the shared list on the UI thread even when it is empty after a failure,
            // which turns the offer banner off.
            jsonArrayOffers = offers;
        }
        /**
         * Same contract as GetAppData.getJSON: body text for status 200 or 201, null for other
         * codes, and exception text on failure.
         */
        private String getJSON(String Url)
        {

            HttpURLConnection connection=null;
            try
            {
                connection=(HttpURLConnection) new URL(Url).openConnection();
                connection.connect();
                switch (connection.getResponseCode())
                {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_CREATED:
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder sbuilder = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null)
                        {
                            sbuilder.append(line + "\n");
                        }
                        reader.close();
                        return sbuilder.toString();
                }
            }
            catch (Exception e)
            {
                return e.toString();
            }
            finally
            {
                if (connection!=null)
                {
                    try
                    {
                        connection.disconnect();
                    }
                    catch (Exception e) {}
                }
            }
            return null;
        }
    }
    /**
     * Does nothing unless the remote native flag is set. A cached ad wins. Otherwise, when online,
     * the chain starts with the network picked by getAdmobNativeNo: 1 puts AdMob first, 2 puts
     * Facebook first. Offline with no cache, parent is left as it is.
     */
    protected static void loadNativeAdsDialog( final ViewGroup parent ){
        if(appData.getShowNativeAds()) {
            if(checkCacheAd(parent))
                return;
            else if(checkInternet())
                loadAdWithPriority(parent, appData.getAdmobNativeNo(), false);
        }
    }
    /**
     * Checks the AdsUtils caches in the order AdMob, Facebook (only if not invalidated), Yeahmobi,
     * and shows the first one found. It returns false only when none is usable.
     */
    public static boolean checkCacheAd(ViewGroup parent )
    {
        UnifiedNativeAd ad = AdsUtils.admobNativeAd;
        if(ad != null)
        {
            nativeAdBuilder.setAdmobAd(ad);
            showNativeAd(parent, 0);
            return true;
        }

        com.facebook.ads.NativeAd  fAd = AdsUtils.facebookNativeAd;
        if(fAd != null && !fAd.isAdInvalidated() )
        {
            nativeAdBuilder.setFacebookAd(fAd);
            showNativeAd(parent, 1);
            return true;
        }
        AdsNativeVO vo= AdsUtils.yeahmobiNativeAd;
        if( vo != null)
        {
            // A cached Yeahmobi value object is wrapped in a new CTAdvanceNative before the
            // builder can render it.
            CTAdvanceNative nativeAd = new CTAdvanceNative(activity);
            nativeAd.setNativeVO(vo);
            nativeAdBuilder.setYeahmobiAd(nativeAd);
            showNativeAd(parent, 2);
            return true;
        }
        return false;
    }
    /**
     * Uses the cached AdMob ad if present; otherwise it requests one. On failure with AdMob first,
     * the chain runs again with afterError set, which skips AdMob and tries Facebook, Yeahmobi,
     * then Mintegral. If AdMob was the fallback, it goes on to Yeahmobi, then Mintegral, so the
     * chain never loops.
     */
    public static void loadAdmobNative( final ViewGroup parent ){
        final UnifiedNativeAd ad = AdsUtils.admobNativeAd;
        if(ad != null)
        {
            nativeAdBuilder.setAdmobAd(ad);
            showNativeAd(parent, 0);
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(R.string.admobNativeId));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                nativeAdBuilder.setAdmobAd(unifiedNativeAd);
                showNativeAd(parent, 0);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                if(appData.getAdmobNativeNo() == 1)
                    loadAdWithPriority(parent, 1, true);
                else if(appData.getYeahmobiNative())
                    loadYeahmobiNativeDialog(parent);
                else if(appData.getMintegralNative())
                    loadMintegralNativeDialog(parent);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder()
                .addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F")
                .addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A")
                .build());
    }
    /**
     * Uses the cached Facebook ad unless it is invalidated; otherwise it loads one. On error with
     * Facebook first, priority 2 with afterError moves on to AdMob. If AdMob came first and has
     * already failed, it goes to Yeahmobi, then Mintegral. Example: AdMob first, AdMob fails,
     * Facebook fails, so Yeahmobi is tried.
     */
    public static void loadFacebookNative(final ViewGroup parent){
        com.facebook.ads.NativeAd fAd = AdsUtils.facebookNativeAd;
        if(fAd != null && !fAd.isAdInvalidated() )
        {
            nativeAdBuilder.setFacebookAd(fAd);
            showNativeAd(parent, 1);
            return ;
        }

        final NativeAd nativeAd = new NativeAd(activity, activity.getString(R.string.facebookNative));
        nativeAd.setAdListener(new NativeCallBack() {
            @Override
            public void onError(Ad ad, AdError error) {
                if(appData.getAdmobNativeNo() != 1)
                loadAdWithPriority(parent,2,true);
                else if(appData.getYeahmobiNative())
                    loadYeahmobiNativeDialog(parent);
                else if(appData.getMintegralNative())
                    loadMintegralNativeDialog(parent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad object other than the one requested here.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                nativeAdBuilder.setFacebookAd(nativeAd);
                showNativeAd(parent, 1);

            }
        });

        nativeAd.loadAd();
    }
    /**
     * Uses the cached Yeahmobi ad if present, otherwise requests one with 19:10 images. A failure
     * tries Mintegral only when it is enabled; otherwise parent keeps its earlier content.
     */
    protected static void loadYeahmobiNativeDialog( final ViewGroup parent){
        AdsNativeVO vo= AdsUtils.yeahmobiNativeAd;
        if(vo != null)
        {
            CTAdvanceNative nativeAd = new CTAdvanceNative(activity);
            nativeAd.setNativeVO(vo);
            nativeAdBuilder.setYeahmobiAd(nativeAd);
            showNativeAd(parent, 2);
            return;
        }

        CTService.getAdvanceNative(activity.getString(R.string.yeahmobiNative), activity, CTImageRatioType.RATIO_19_TO_10, new NativeCallBack() {
            @Override
            public void onAdviewGotAdSucceed(CTNative nativeAd) {
                // A success callback with a null ad shows nothing and does not continue the chain.
                if (null != nativeAd) {
                    CTAdvanceNative  nativeAdvance = (CTAdvanceNative) nativeAd;
                    nativeAdBuilder.setYeahmobiAd(nativeAdvance);
                    showNativeAd(parent, 2);
                }
            }
            @Override
            public void onAdviewGotAdFail(CTNative nativeAd) {
                if(appData.getMintegralNative())
                    loadMintegralNativeDialog(parent);
            }
        });

    }
    /**
     * Chooses the video or the plain native unit from the remote flag. Only the plain unit gets a
     * template. The listener shows the first campaign or falls back to the cache.
     */
    protected static void loadMintegralNativeDialog( final ViewGroup parent ){
        final String NATIVE_ID;
        if(appData.getMintegralNativeVideo())
            NATIVE_ID = activity.getString(R.string.mintegralVideoId);
        else
            NATIVE_ID = activity.getString(R.string.mintegralNativeId);

        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(NATIVE_ID);
        properties.put("layout_type", 0);
        MtgNativeHandler mtgHandle = new MtgNativeHandler(properties, activity);
        if(!appData.getMintegralNativeVideo())
            mtgHandle.addTemplate(new NativeListener.Template(2,1));
        mtgHandle.setAdListener(new NativeCallBack() {
            @Override
            public void onAdLoaded(List<Campaign> campaigns, int template) {
                // Only the first campaign in the list is shown.
                Campaign campaign = campaigns.get(0);
                nativeAdBuilder.setMintegralAd(campaign);
                showNativeAd(parent, 3);
            }

            @Override
            public void onAdLoadError(String message) {
                // Mintegral ends the chain: only a cached ad that arrived meanwhile is shown.
                checkCacheAd(parent);
            }
        });
        mtgHandle.load();
    }
    /**
     * priority tells the builder which network's ad to render, as the callers use it: 0 AdMob, 1
     * Facebook, 2 Yeahmobi, 3 Mintegral. Clearing parent first keeps a single ad in it, and
     * caching afterwards prepares the next dialog's ad.
     */
    public static void showNativeAd(ViewGroup parent, int priority){
        parent.removeAllViews();
        parent.addView(nativeAdBuilder.buildAdView(activity, priority));
        AdsUtils.cacheNativeAd(activity);
    }
    /**
     * i = 1 puts AdMob first and i = 2 puts Facebook first; afterError skips the leading network
     * that just failed, and other values of i do nothing. Example: i = 2, afterError true, AdMob
     * enabled, so loadAdmobNative runs.
     */
    public static void loadAdWithPriority(final ViewGroup parent, int i, boolean afterError){
        switch(i)
        {
            case 1:
                if(appData.getAdmobNative() && !afterError)
                    loadAdmobNative(parent);
                else if(appData.getFacebookNative())
                    loadFacebookNative(parent);
                else if( appData.getYeahmobiNative())
                    loadYeahmobiNativeDialog(parent);
                else if(appData.getMintegralNative())
                    loadMintegralNativeDialog(parent);
                break;
            case 2:
                if(appData.getFacebookNative() && !afterError)
                    loadFacebookNative(parent);
                else if(appData.getAdmobNative())
                    loadAdmobNative(parent);
                else if( appData.getYeahmobiNative())
                    loadYeahmobiNativeDialog(parent);
                else if(appData.getMintegralNative())
                    loadMintegralNativeDialog(parent);
                break;
        }
    }
    /**
     * Writes the whole id list as one JSON array string and commits it at once.
     */
    public static void storeCompletedOffers(){
        Gson gson = new Gson();
        String json = gson.toJson(completedOffers);
        editor.putString("completedOffers", json);
        editor.commit();
    }
    /**
     * Replaces the list only when the key exists; otherwise the empty list from app_launched
     * stays. With the raw ArrayList type, Gson reads JSON strings as Java Strings, which is what
     * contains() compares against.
     */
    public static void loadCompletedOffers(){
        if (prefs.contains("completedOffers")) {
            String jsonOffers = prefs.getString("completedOffers", null);
            Gson gson = new Gson();
            completedOffers = gson.fromJson(jsonOffers, ArrayList.class);
        }
    }
    /**
     * Duplicate ids are not added again, but the list is saved on every call.
     */
    public static void addCompletedOffers(String offerId){
        if(!completedOffers.contains(offerId))
            completedOffers.add(offerId);
        storeCompletedOffers();
    }
    /**
     * update = true stamps the current time. Ads count as removed while now is before the stamp
     * plus two days. Example: stamped at t0, one day later gives true, and exactly t0 + 2 days
     * gives false because of >=. With no stamp (0), adsRemoved keeps its current value. The result
     * is persisted and returned.
     */
    public static boolean updateAdsRemoved(boolean update) {
        long adsRemovedDate = prefs.getLong("date_AdsRemoved", 0);
        if(update) {
            adsRemovedDate = System.currentTimeMillis();
            editor.putLong("date_AdsRemoved", adsRemovedDate);

        }
        if(adsRemovedDate > 0) {
            long nextDate = adsRemovedDate + TimeUnit.DAYS.toMillis(REMOVE_ADS_FOR_DAY);
            if (System.currentTimeMillis() >= nextDate)
                adsRemoved = false;
            else
                adsRemoved = true;
        }
        editor.putBoolean("adsRemoved", adsRemoved);
        editor.commit();
        return adsRemoved;
    }
    /**
     * Saves the current OneSignal user id when there is one and returns the stored id. It returns
     * the last known id while OneSignal has none, and null if none was ever stored.
     */
    public static String getPlayerId()
    {
        String userId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
        if(userId != null)
            checkData.editor.putString("PlayerId",userId).commit();
        return prefs.getString("PlayerId",null);
    }
    public static boolean isIncentiveCountry() {

        // countryCode "ALL", the default before any lookup, is not in the list, so the answer is
        // false until a country is known.
        return incentiveCountry.contains(countryCode);
    }
    /**
     * Converts density-independent pixels with the activity's display metrics and rounds; for
     * example, 100 dp at density 2.0 gives 200 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics()));
    }
    /**
     * Hides the action bar and lays a white view over the whole content area. The progress bar
     * added to it is set to GONE, so only the white layer shows.
     */
    public static void addLoader(ViewGroup pLayout){
        if (((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pLayout.setBackgroundColor(Color.WHITE);
        activity.addContentView(pLayout, layoutParams);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar progressBar = new ProgressBar(activity);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(checkData.dpToPx(100), checkData.dpToPx(100), Gravity.CENTER);
        progressBar.setVisibility(View.GONE);
        pLayout.addView(progressBar, layoutParams);
    }
    /**
     * Makes the overlay GONE without removing it and brings the action bar back; pLayout must be
     * non-null.
     */
    public static void hideLoader(ViewGroup pLayout){
        pLayout.setVisibility(View.GONE);
        if (((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().show();
        }
    }
    /**
     * 35 dp icon width in pixels for the current display; iconHeight below does the same for 50
     * dp.
     */
    public static int iconWidth(){
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity.getResources().getDisplayMetrics()));
    }
    public static int iconHeight(){
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics()));
    }

    /**
     * Starts from the defaults of new appData(activity) and replaces them with the cached settings
     * string when one exists. A parse failure is logged and the defaults are kept.
     */
    public static void loadAppData() {
        appData = new appData(activity);
        String json = prefs.getString("appDataString", null);
        try {
            Gson gson = new Gson();
            if(json != null)
                appData = gson.fromJson(json, appData.getClass());
        } catch (Throwable t) {
            Log.e("json", "Could not parse JSON: in loadAppData");
        }

    }
    /**
     * Writes and reparses only when the string differs from the cached one, so an unchanged feed
     * costs no work. json must be non-null, because equals is called on it outside the try.
     */
    public static void saveAppData(String json) {
        if(!json.equals(prefs.getString("appDataString",null)))
        {
            try {
                editor.putString("appDataString", json);
                editor.commit();
                // Reparsing right after the write keeps appData in step with the stored string.
                loadAppData();
            } catch (Throwable t) {
                Log.e("Json", "Could not parse JSON: in saveAppData");
            }
        }
    }
    /**
     * Built-in settings used when offline. They are parsed straight into appData and then saved,
     * so they replace the cached remote settings until the next successful fetch. Their
     * versionCode 3 is not above 4 and both suspend flags are false, so checkAds goes straight to
     * updateAdsRemoved.
     */
    public static void testData(){

        String jsonTest = "{\n" +
                "        \"versionCode\":\"3\"," +
                "\n        \"newPackage\":\"the suspendFull\"," +
                "\n        \"suspend\":\"false\"," +
                "\n        \"suspendFull\":\"false\"," +
                "\n        \"showOffers\":\"false\"," +
                "\n        \"admob\":\"true\"," +
                "\n        \"admobNative\":\"false\"," +
                "\n        \"admobRewareded\":\"true\"," +
                "\n        \"facebook\":\"true\"," +
                "\n        \"facebookNative\":\"true\"," +
                "\n        \"facebookBanner\":\"true\"," +
                "\n        \"facebookInterstitial\":\"true\"," +
                "\n        \"yeahmobi\":\"true\"," +
                "\n        \"yeahmobiNative\":\"true\"," +
                "\n        \"yeahmobiNativeVideo\":\"false\"," +
                "\n        \"yeahmobiBanner\":\"true\"," +
                "\n        \"yeahmobiInterstitial\":\"true\"," +
                "\n        \"yeahmobiAppwall\":\"true\"," +
                "\n        \"yeahmobiRewarded\":\"false\"," +
                "\n        \"mintegral\":\"true\"," +
                "\n        \"mintegralNative\":\"true\"," +
                "\n        \"mintegralNativeVideo\":\"true\"," +
                "\n        \"mintegralBanner\":\"true\"," +
                "\n        \"mintegralInterstitial\":\"true\"," +
                "\n        \"mintegralAppwall\":\"false\"," +
                "\n        \"mintegralRewarded\":\"false\"," +
                "\n        \"updatedText\":\"This version is outdated please update_page to the Latest Version on Playstore\"" +
                "\n        }";
        Gson gson = new Gson();
        appData = gson.fromJson(jsonTest, appData.class);
        // The parsed object is serialized again only for the log; what gets saved is the original
        // string.
        Log.e("json", "getNewPackage " + appData.getNewPackage());
         String jsonObject = gson.toJson(appData);
        Log.e("json", "jsonObject " + jsonObject);
        if(jsonObject != null)
            saveAppData(jsonTest);
    }
    public static void startAppCount(){
    }
}
