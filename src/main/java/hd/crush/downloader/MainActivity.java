/*
 * Runs the app's main screen: a navigation drawer, an options menu whose gift icon opens an app
 * wall, and a banner area filled by a chain of ad networks. onCreate binds the drawer and finds
 * the search fragment, and menu creation and item selection are then forwarded to that fragment.
 * Once consent is granted and no banner is marked loaded, onResume starts a banner load. Each
 * network's failure callback clears bannerLoaded and passes the same container to a later network,
 * ending at StartApp. Back presses and gift taps each step a counter kept in preferences through
 * checkData, which alternates interstitial attempts and the two app walls.
 */
package hd.crush.downloader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cloudtech.ads.callback.CTAdEventListener;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.cloudtech.appwall.AppwallHelper;
import com.cloudtech.appwall.CustomizeColor;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.MtgWallHandler;
import com.mintegral.msdk.out.NativeListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;

import hd.crush.downloader.download.DownloadActivity;
import hd.crush.downloader.extractor.TubeMate;
import hd.crush.downloader.moreApps.MoreApps;
import hd.crush.downloader.offers.OffersPage;
import hd.crush.downloader.report.ErrorActivity;
import hd.crush.downloader.settings.SettingsActivity;
import hd.crush.downloader.utils.AdsUtils;

import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    private NavigationView mNavigationView;
    private DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;
    /**
     * Found in onCreate from R.id.search_fragment. onCreateOptionsMenu and onOptionsItemSelected
     * call it without a null check, so a layout without that fragment makes them throw
     * NullPointerException.
     */
    private Fragment mainFragment = null;
    Context mContext;
    /**
     * Set true as soon as any network's load starts, not only when an ad arrives, so onResume does
     * not start a second load while one is pending. Failure callbacks reset it, and the next
     * network sets it again; it stays false only after StartApp fails or no network was tried.
     */
    boolean bannerLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        checkData.app_launched(this,this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        initNavigationDrawer();
        // The hardware volume keys change the media stream, not the ringer, while this activity is
        // in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        FragmentManager fm = getSupportFragmentManager();
        mainFragment = fm.findFragmentById(R.id.search_fragment);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The Yeahmobi wall is set up on every resume while its flag is on, so it is ready before
        // showAppwall(1) can run from loadAppwall, which checks the same flag.
        if(checkData.appData.getYeahmobiAppwall()){
            AppwallHelper.init(this,getString(R.string.yeahmobiAppwall));
        }

        // Until consentGranted is true nothing is requested here. Once it is true, a banner is
        // started only if none is loaded or pending, so repeated resumes do not stack banners.
        if(checkData.consentGranted) {
            if(!bannerLoaded) {
                loadBannerAd();
            }
            if (checkData.appData.getMintegralAppwall()) {
                AdsUtils.preloadMintegralWall();
            }

        }

        // Hiding the container on every resume also hides a banner that was added before ads were
        // removed.
        if(checkData.adsRemoved){

            RelativeLayout adContainer = findViewById(R.id.adContainer);
            adContainer.setVisibility(View.GONE);
        }
        // The field is false on the first resume after onCreate and true on each later return to
        // the screen. So callBackend runs only when coming back from a pause, and clearing the
        // flag stops a second call on the same resume.
        if(onPause){
            checkData.callBackend(this);
        }
        onPause=false;
        super.onResume();

    }

    /**
     * Records that onPause ran since the last onResume; it shares its name with the lifecycle
     * method below.
     */
    boolean onPause=false;
    @Override
    protected void onPause() {
        super.onPause();
        onPause = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // Only the fragment's onCreateOptionsMenu fills this menu, so R.id.gift has to come from
        // it; if it is missing, findItem returns null and the next line throws.
        mainFragment.onCreateOptionsMenu(menu,inflater);
        final MenuItem menuItem = menu.findItem(R.id.gift);
        menuItem.setVisible(false);



        // A custom ImageView becomes the gift item's action view so Glide can load
        // R.drawable.gift1 into it, sized by checkData.iconWidth() and iconHeight().
        ImageView imageView = new ImageView(this);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(checkData.iconWidth(),checkData.iconHeight());

        menuItem.setActionView(imageView);
        imageView.setLayoutParams(layoutParams);

        Glide.with(this).load(R.drawable.gift1).into(imageView);
        // The listener sits on the action view because a custom action view takes the touch
        // itself, so onOptionsItemSelected is not called for the gift item.
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAppwall();
            }
        });

        // Show the gift icon only after a short delay
        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {
                menuItem.setVisible(true);
            }

        }, 5000);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home toggles the drawer, hides the keyboard and returns at once. action_right_drawer
        // toggles the same start drawer and then goes on to the delegation below, so its return
        // value comes from the fragment or super.
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if (isNavDrawerOpen()) {
                    closeNavDrawer();
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
                // Runs on every home tap. When no view holds focus, hideSoftKeyboard takes its
                // NullPointerException path and reports through ErrorActivity.
                hideSoftKeyboard(this);
                return true;
            case R.id.action_right_drawer:
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
        }

        // The fragment is asked first and super only if it declines; true means one of them
        // handled the item.
        if (!mainFragment.onOptionsItemSelected(item) && !super.onOptionsItemSelected(item)) {
            return false;
        }

        return true;
    }

    private void initNavigationDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        mNavigationView.bringToFront();
        // The non-short-circuit & evaluates every operand, so getPlayerId() is called even when an
        // earlier check is false. Here the offers item is only ever made visible; onDrawerOpened
        // recomputes both items on each open.
        if(checkData.isIncentiveCountry() & !checkData.adsRemoved & checkData.getPlayerId()!=null) {
            mNavigationView.getMenu().findItem(R.id.nav_ads).setVisible(true);
        }
        if(checkData.appData.getShowMoreApps()){
            mNavigationView.getMenu().findItem(R.id.nav_more).setVisible(true);
        }
        // The toggle has to exist before onPostCreate calls syncState and before
        // onConfigurationChanged, since both use mDrawerToggle without a null check.
        setupActionBarDrawerToogle();
        if (mNavigationView != null) {
            setupDrawerContent(mNavigationView);
        }
    }

    private void setupActionBarDrawerToogle() {
        // The toggle links the action bar's home button to the drawer. onDrawerOpened reads
        // adsRemoved, the player id and the remote flags again on each open, so a change made
        // after onCreate shows up the next time the drawer opens.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View view) {
                if(checkData.isIncentiveCountry() & checkData.getPlayerId()!=null & !checkData.adsRemoved) {
                    mNavigationView.getMenu().findItem(R.id.nav_ads).setVisible(true);
                }else {
                    mNavigationView.getMenu().findItem(R.id.nav_ads).setVisible(false);
                }

                if(checkData.appData.getShowMoreApps()){
                    mNavigationView.getMenu().findItem(R.id.nav_more).setVisible(true);
                }else {
                    mNavigationView.getMenu().findItem(R.id.nav_more).setVisible(false);
                }

                super.onDrawerOpened(view);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
        // Without this registration the toggle's indicator would not follow the drawer and the
        // overridden onDrawerOpened would never run.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each case starts its screen or action. After the switch the drawer closes and
                // true is returned for every id, including ids no case matches.
                switch (item.getItemId()) {

                    case R.id.nav_more:
                        // intent is declared in this case and reused by later cases. This is legal
                        // because the whole switch body is one scope, and each later case assigns
                        // it before use.
                        Intent intent = new Intent(MainActivity.this, MoreApps.class);
                        startActivity(intent);
                        break;
                    case R.id.nav_ads:

                        intent = new Intent(MainActivity.this, OffersPage.class);
                        startActivity(intent);
                        break;
                    case R.id.nav_setting:

                        intent = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(intent);

                        break;
                    case R.id.nav_download:

                        intent = new Intent(MainActivity.this, DownloadActivity.class);
                        startActivity(intent);

                        break;
                    case R.id.nav_rate:

                        try {
                            // The market: scheme opens the store app; if no activity handles it,
                            // ActivityNotFoundException falls back to the web page for the same
                            // package name.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        break;
                    case R.id.nav_policy:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link))));
                        break;
                    case R.id.nav_share:

                        try {

                            // ShareActivity and the plain-text chooser with the store link start
                            // inside one try whose catch ignores every exception. So if the first
                            // startActivity throws, the chooser is not shown either.
                            intent = new Intent(MainActivity.this, ShareActivity.class);
                            startActivity(intent);

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");

                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Downloader");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Install this cool application:\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());

                            startActivity(Intent.createChooser(sendIntent, "choose one"));
                        } catch (Exception e) {
                        }

                        break;
                    case R.id.quit:
                        checkData.showCloseDialog();
                        break;
                }

                mDrawerLayout.closeDrawers();
                return true;
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the drawer indicator to the drawer state restored during onCreate; onPostCreate
        // runs after onCreate has finished, when that state is in place.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passed on so the toggle can update its indicator for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public boolean isNavDrawerOpen() {
        // Returns false before initNavigationDrawer has bound the layout, so callers need no null
        // check of their own.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void closeNavDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Hides the keyboard for the focused view and clears that focus. If no view has focus,
     * getCurrentFocus() returns null, the NullPointerException is caught, and the error goes
     * through ErrorActivity with the name from TubeMate.getNameOfService(-1) instead of crashing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        try {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            activity.getCurrentFocus().clearFocus();
        } catch (NullPointerException e) {
            e.printStackTrace();
            ErrorActivity.reportError(activity, e,
                    null,
                    activity.findViewById(android.R.id.content),
                    ErrorActivity.ErrorInfo.make(0,
                            TubeMate.getNameOfService(-1),
                            "Could not get widget with focus",
                            R.string.general_error));
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer takes the press first, then removed ads finish the
        // activity without a dialog, and only then are interstitials considered.
        if (isNavDrawerOpen()) {
            closeNavDrawer();
        }
        else if (checkData.adsRemoved) {
            finish();
        } else {

            // check() runs first in this condition, so back_count advances on every press that
            // reaches here, even with interstitials off. Starting from 0: press one makes 1, odd,
            // and shows the close dialog. Press two makes 2 and tries an interstitial, which
            // replaces the dialog only if showInterstitial returns true. A press that shows no
            // interstitial shows the dialog and, when interstitials are on, starts loading one for
            // later.
            if(check() && checkData.appData.getShowInterstitialAds()& !checkData.adsRemoved){
                if( !AdsUtils.showInterstitial(this) ){
                    checkData.showCloseDialog();
                    AdsUtils.loadInterstitialAD(this,false);
                }
            }
            else {
                checkData.showCloseDialog();
                if(checkData.appData.getShowInterstitialAds() & !checkData.adsRemoved){
                    AdsUtils.loadInterstitialAD(this,false);
                }
            }
        }
    }

    // Counts back presses; true on every second one
    public boolean check() {
        // commit() writes at once and the key persists, so the parity carries over between
        // launches. A stored 7 makes the next press 8, which returns true.
        long count = checkData.prefs.getLong("back_count", 0);
        count++;
        checkData.editor.putLong("back_count", count).commit();
        if (count % 2 == 0)
            return true;
        return false;
    }

    public void loadBannerAd() {

        // Without a connection nothing starts and bannerLoaded keeps its value; if it is false, a
        // later resume tries again.
        if(checkData.checkInternet()==false){
            return;
        }

        if(checkData.appData.getShowBannerAds()& !checkData.adsRemoved) {
            // getAdmobBannerNo() chooses the order: 1 tries AdMob before Facebook, 2 tries
            // Facebook before AdMob. Any other value loads nothing and leaves bannerLoaded false,
            // so each resume calls here again.
            loadBannerAdPriority(checkData.appData.getAdmobBannerNo(), false);
        }
        else {
            RelativeLayout adContainer = findViewById(R.id.adContainer);
            adContainer.setVisibility(View.GONE);
        }

    }

    /**
     * skipAdmob skips only the first network of the chosen order, which is AdMob in case 1 and
     * Facebook in case 2. Failure callbacks call back with true to step past the network that just
     * failed. For example, with order 2, a Facebook failure calls (2, true), which tries AdMob if
     * enabled, else Yeahmobi, then Mintegral, then StartApp.
     */
    private void loadBannerAdPriority(int admobPriority, boolean skipAdmob){

        RelativeLayout adContainer = findViewById(R.id.adContainer);


        switch (admobPriority) {
            case 1:
                if (checkData.appData.getAdmob() && !skipAdmob){
                    loadAdmobBanner(adContainer);
                }
                else if (checkData.appData.getFacebookBanner()) {
                    loadFacebookBanner(adContainer);
                }
                else if(checkData.appData.getYeahmobiBanner()){
                    loadYeahmobiBanner(adContainer);
                } else if (checkData.appData.getMintegralBanner() ) {
                    loadMintegralBanner(adContainer);
                }else {
                    loadStartAppBanner(adContainer);
                }
                break;
            case 2:
                if (checkData.appData.getFacebookBanner() && !skipAdmob) {
                    loadFacebookBanner(adContainer);
                }
                else if (checkData.appData.getAdmob()) {
                    loadAdmobBanner(adContainer);
                }
                else if(checkData.appData.getYeahmobiBanner()){
                    loadYeahmobiBanner(adContainer);
                }else if (checkData.appData.getMintegralBanner() ) {
                    loadMintegralBanner(adContainer);
                }else {
                    loadStartAppBanner(adContainer);
                }

                break;
            default:
                break;
        }
    }

    public void loadAdmobBanner(final RelativeLayout adContainer){
        // Marked before the request so onResume does not start a second banner while this one is
        // pending.
        bannerLoaded=true;

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);

        final AdView adView = new AdView(this);

        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admobBanner_id));
        AdRequest adRequest;
        // With isNonPersonalize the npa=1 extra goes through AdMobAdapter, which asks AdMob for
        // non-personalised ads. Both branches list the same two test devices.
        if(checkData.isNonPersonalize) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F")
                    .addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A")
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }else {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F")
                    .addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A")
                    .build();
        }

        adView.loadAd(adRequest);
        // The view is added to the container at once but kept GONE, so it takes no space until
        // onAdLoaded makes it visible.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                 adView.setVisibility(View.VISIBLE);

            }
            @Override
            public void onAdFailedToLoad(int error) {
                bannerLoaded=false;
                // The failed view is removed first so the next network gets the container to
                // itself.
                adContainer.removeView(adView);
                // With order 1, the chain runs again without AdMob, so Facebook is tried next.
                // With order 2, Facebook was tried before AdMob, so the chain goes on to Yeahmobi,
                // Mintegral, then StartApp.
                if(checkData.appData.getAdmobBannerNo()==1){
                    loadBannerAdPriority(1,true);
                }else if(checkData.appData.getYeahmobiBanner()){
                    loadYeahmobiBanner(adContainer);
                }else if(checkData.appData.getMintegralBanner()){
                    loadMintegralBanner(adContainer);
                } else{
                    loadStartAppBanner(adContainer);
                }
            }
        });

        adContainer.addView(adView, params2);

    }

    public void loadFacebookBanner(final RelativeLayout adContainer){
        bannerLoaded=true;

        // Unlike the AdMob view, this one is added to the container only in onAdLoaded, so a
        // failure leaves nothing to remove.
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.facebookBanner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                bannerLoaded=false;
                // With order 2, Facebook ran first, so (2, true) skips it and tries AdMob. With
                // order 1, AdMob has already failed or is off, so the chain goes on to Yeahmobi,
                // Mintegral, then StartApp.
                if(checkData.appData.getAdmobBannerNo()!=1){
                    loadBannerAdPriority(2,true);
                }else {
                    if(checkData.appData.getYeahmobiBanner()){
                        loadYeahmobiBanner(adContainer);
                    }else if(checkData.appData.getMintegralBanner()){
                        loadMintegralBanner(adContainer);
                    }else {
                        loadStartAppBanner(adContainer);
                    }
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
    }

    public void loadYeahmobiBanner(final RelativeLayout adContainer){
        bannerLoaded=true;
        CTService.getMRAIDBanner(this,getString(R.string.yeahmobiBanner),adContainer, com.cloudtech.ads.enums.AdSize.AD_SIZE_320X50,new CTAdEventListener() {
            @Override
            public void onAdviewGotAdSucceed(CTNative ctNative) {
                // The returned CTNative is added centred, like the AdMob banner. A null ctNative
                // adds nothing but leaves bannerLoaded true from the start of the call, so no
                // fallback follows and onResume does not retry.
                if(ctNative!=null){
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    adContainer.addView(ctNative,params2);
                    bannerLoaded=true;
                }
            }
            @Override
            public void onAdviewGotAdFail(CTNative ctNative) {
                bannerLoaded=false;
                // A Yeahmobi failure never goes back to AdMob or Facebook; it moves to Mintegral
                // or StartApp.
                if(checkData.appData.getMintegralBanner()){
                    loadMintegralBanner(adContainer);
                }else {
                    loadStartAppBanner(adContainer);
                }

            }

            // The other callbacks are left empty; only load success and failure change the banner.
            @Override
            public void onAdsVoGotAdSucceed(AdsNativeVO adsNativeVO) {

            }

            @Override
            public void onAdviewClicked(CTNative ctNative) {

            }

            @Override
            public void onAdviewClosed(CTNative ctNative) {

            }

            @Override
            public void onAdviewDestroyed(CTNative ctNative) {

            }

            @Override
            public void onAdviewDismissedLandpage(CTNative ctNative) {

            }

            @Override
            public void onAdviewIntoLandpage(CTNative ctNative) {

            }

            @Override
            public void onInterstitialLoadSucceed(CTNative ctNative) {

            }


            @Override
            public void onStartLandingPageFail(CTNative ctNative) {

            }
        });
    }

    public void loadMintegralBanner(final ViewGroup viewGroup){
        bannerLoaded=true;
        // Mintegral supplies a native ad, which fillBannerLayout renders into the app's own
        // R.layout.mintegral_banner layout rather than a ready-made banner view.
        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(getString(R.string.mintegralNativeId));
        final MtgNativeHandler nativeHandle = new MtgNativeHandler(properties, this);
        nativeHandle.addTemplate(new NativeListener.Template(3, 1));
        nativeHandle.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> campaignList, int template) {
                fillBannerLayout(campaignList, nativeHandle);
            }

            protected void fillBannerLayout(List<Campaign> campaignList, MtgNativeHandler handler) {
                View bannerView = LayoutInflater.from(MainActivity.this).inflate(R.layout.mintegral_banner, null);
                // Only the first campaign is shown. A null or empty list adds nothing and leaves
                // bannerLoaded true, so neither StartApp nor a resume retry follows.
                if (campaignList != null && campaignList.size() > 0) {
                    final Campaign campaign = campaignList.get(0);
                    RelativeLayout parent = bannerView.findViewById(R.id.mintegral_banner_rl_root);
                    ImageView icon = (ImageView) bannerView.findViewById(R.id.mintegral_banner_iv_icon);
                    TextView title = (TextView) bannerView.findViewById(R.id.mintegral_banner_tv_title);
                    TextView cta = (TextView) bannerView.findViewById(R.id.mintegral_banner_tv_cta);
                    TextView desc = (TextView) bannerView.findViewById(R.id.mintegral_banner_tv_app_desc);
                    if (!TextUtils.isEmpty(campaign.getIconUrl())) {
                        ImageLoader.getInstance().displayImage(campaign.getIconUrl(), icon);
                    }
                    title.setText(campaign.getAppName() + "");
                    desc.setText(campaign.getAppDesc() + "");
                    cta.setText(campaign.getAdCall());

                    // The root layout is registered with the same handler that loaded the campaign
                    // before the view goes into the container.
                    handler.registerView(parent, campaign);
                    viewGroup.addView(bannerView);
                    bannerLoaded=true;
                }
            }

            @Override
            public void onAdLoadError(String s) {
                bannerLoaded=false;
                // A Mintegral failure goes straight to StartApp, the end of every chain.
                loadStartAppBanner(viewGroup);
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {

            }

            @Override
            public void onAdClick(Campaign campaign) {

            }

            @Override
            public void onLoggingImpression(int adsourceType) {

            }
        });
        nativeHandle.load();
    }

    public void loadStartAppBanner(final ViewGroup viewGroup){
        // The StartApp banner is added to the container at once; onReceiveAd only sets
        // bannerLoaded true again, while onFailedToReceiveAd takes out the view it is given.
        bannerLoaded=true;
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);

        Banner startAppBanner = new Banner(this, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                bannerLoaded=true;
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                Log.e("json","onFailedToReceiveAd StartApp");
                // StartApp ends every fallback chain. Its failure leaves bannerLoaded false, so
                // loadBannerAd runs again on the next onResume; the failed banner is removed.
                bannerLoaded=false;
                viewGroup.removeView(view);
            }

            @Override
            public void onClick(View view) {

            }
        });

        viewGroup.addView(startAppBanner, params2);
    }

    public void loadAppwall(){
        // appwall_count is separate from back_count, so back presses and gift taps do not shift
        // each other's alternation. A stored 4 makes this tap 5, which is odd and so prefers
        // Yeahmobi.
        long count = checkData.prefs.getLong("appwall_count", 0);
        count++;
        checkData.editor.putLong("appwall_count", count).commit();
        // The persisted appwall_count alternates the wall shown on each tap. Odd taps (1, 3, …)
        // prefer the Yeahmobi wall. Even taps (2, 4, …) prefer the Mintegral wall, and that wall
        // also needs consent. A wall whose flag is off is not opened; MoreApps is the last choice.
        if (count % 2 != 0) {

            if(checkData.appData.getYeahmobiAppwall()){
                showAppwall(1);
            }else if(checkData.appData.getMintegralAppwall() && checkData.consentGranted){
                showAppwall(2);
            }else {
                showAppwall(3);
            }

        } else {

            if(checkData.appData.getMintegralAppwall()){

                if(checkData.consentGranted){
                    showAppwall(2);
                }else {
                    showAppwall(3);
                }

            }else if(checkData.appData.getYeahmobiAppwall()){
                showAppwall(1);
            }else {
                showAppwall(3);
            }
        }
    }

    /**
     * 1 opens the Yeahmobi wall with a black main theme set just before showing it. 2 builds a
     * Mintegral wall handler from its unit id and starts it. 3 opens MoreApps. Any other value
     * does nothing.
     */
    public void showAppwall(int appWallType) {
        switch (appWallType) {
            case 1:
                CustomizeColor customizeColor = new CustomizeColor();
                customizeColor.setMainThemeColor(Color.BLACK);
                AppwallHelper.setThemeColor(customizeColor);
                AppwallHelper.showAppwall(this,getString(R.string.yeahmobiAppwall));
                break;
            case 2:
                Map<String, Object> properties = MtgWallHandler.getWallProperties(getString(R.string.mintegralAppWallId));

                MtgWallHandler wallHandler = new MtgWallHandler(properties, this);
                wallHandler.startWall();
                break;
            case 3:
                startActivity(new Intent(MainActivity.this, MoreApps.class));
                break;
        }
    }

    public void getConsent(){

        // Only logs whether the consent SDK treats the request location as EEA or unknown; consent
        // is neither requested nor changed here.
        Log.e("json","location "+ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown());

        // Reads the same value again 3000 ms later on the main thread, so the log shows it both
        // now and after any update in between.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("json","location "+ConsentInformation.getInstance(MainActivity.this).isRequestLocationInEeaOrUnknown());
            }
        }, 3000);

    }
}
