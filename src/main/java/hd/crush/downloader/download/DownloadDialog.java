/*
 * Shows a non-cancelable dialog that collects a file name, a thread count and an audio-or-video
 * choice, then hands one or two missions to the DownloadManager obtained by binding
 * DownloadManagerService. onCreateView either asks for storage permission or starts and binds the
 * service, and the ServiceConnection stores the binder and manager that download() needs.
 * Alongside this, onViewCreated fills the ad container with an offer banner or a native ad, chosen
 * through a fallback chain whose order comes from the remote settings in checkData. The confirm
 * and cancel buttons show interstitial or rewarded ads around the download, and each button that
 * closes the dialog clears the public show flag.
 */
package hd.crush.downloader.download;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import hd.crush.downloader.App;
import hd.crush.downloader.R;
import hd.crush.downloader.WebBrowser;
import hd.crush.downloader.checkData;
import hd.crush.downloader.info_list.NativeAdBuilder;
import hd.crush.downloader.offers.OffersPage;
import hd.crush.downloader.utils.AdmobRewardedCallBack;
import hd.crush.downloader.utils.AdsUtils;
import hd.crush.downloader.utils.NativeCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;

import us.shandian.giga.get.DownloadManager;
import us.shandian.giga.get.DownloadMission;
import us.shandian.giga.service.DownloadManagerService;

public class DownloadDialog extends DialogFragment {
    private static final String TAG = DialogFragment.class.getName();
    /**
     * Argument keys read from getArguments(). A null AUDIO_URL or VIDEO_URL hides the matching
     * radio button, and each suffix value is appended to the typed file name to form that
     * mission's file name.
     */
    public static final String VIDEO_URL = "video_url";
    public static final String AUDIO_URL = "audio_url";
    @SuppressWarnings({"HardCodedStringLiteral"})
    public static final String FILE_SUFFIX_VIDEO = "file_suffix_video";
    @SuppressWarnings({"HardCodedStringLiteral"})
    public static final String FILE_SUFFIX_AUDIO = "file_suffix_audio";
    @SuppressWarnings({"HardCodedStringLiteral"})
    public static final String TITLE = "name";
    public View dialogView;
    Activity mActivity;
    public boolean loaded;
    public boolean show;
    ImageLoader imageLoader = ImageLoader.getInstance();
    RelativeLayout adsLayout;
    protected NativeAdBuilder nativeAdBuilder;
    /**
     * Both stay null until onServiceConnected runs. download() and onDestroy() test mBinder to
     * learn whether binding has finished.
     */
    private DownloadManagerService.DMBinder mBinder;
    private DownloadManager mManager;
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on the bound service being DownloadManagerService, which hands back
            // its DMBinder. The manager is read once here and reused for every mission this dialog
            // starts.
            mBinder = (DownloadManagerService.DMBinder) service;
            mManager = mBinder.getDownloadManager();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * A static factory with setArguments is used so the arguments survive when the system
     * re-creates the fragment. The dialog has no title and cannot be cancelled, so it closes only
     * through its buttons or through download().
     */
    public static DownloadDialog newInstance(Bundle bundle) {
        DownloadDialog dialog = new DownloadDialog();
        dialog.setArguments(bundle);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Without write permission the service is neither started nor bound, so mBinder stays
        // null. download() then returns without starting a mission. The result of this request
        // (code 0) is not handled in this class.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        } else {
            Intent intent = new Intent();
            intent.setClass(getContext(), DownloadManagerService.class);
            // The service is started before it is bound, so it keeps running after onDestroy
            // unbinds it and missions can continue once the dialog is gone.
            getContext().startService(intent);
            getContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }

        // The layout is inflated whether or not permission is pending, and onViewCreated wires it
        // up in both cases.
        return inflater.inflate(R.layout.dialog_url, container);
    }

    @Override
    public void onDestroy() {
        // mBinder is null when bindService was never called because permission was missing.
        // unbindService would reject a connection that was never registered.
        if (mBinder != null) {
            getContext().unbindService(mConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialogView = view;

        // Load Interstitial Ads
        if (checkData.appData.getShowInterstitialAds() & !checkData.adsRemoved) {
            AdsUtils.loadInterstitialAD(getActivity(), false);
        }

        // native ads for dialog
        mActivity = getActivity();
        // show marks the dialog as open, and every button that closes it sets show back to false.
        show = true;
        loaded = false;
        // The builder holds whichever network's ad is later stored in it. showNativeAd's type code
        // picks the view: 0 admob, 1 facebook, 2 yeahmobi, 3 mintegral.
        nativeAdBuilder = new NativeAdBuilder(mActivity, null);
        adsLayout = (RelativeLayout) view.findViewById(R.id.adContainer);
        if (!checkData.adsRemoved) {
            // The remove button appears only when the incentive-country check passes and a player
            // id exists. It opens OffersPage and closes the dialog.
            if (checkData.isIncentiveCountry() & checkData.getPlayerId() != null) {
                Button remove = (Button) view.findViewById(R.id.remove);
                remove.setVisibility(View.VISIBLE);
                remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.startActivity(new Intent(mActivity, OffersPage.class));
                        getDialog().dismiss();
                        show = false;
                    }
                });
            }
            // An offer banner takes the place of the native ad. It is used when offers are
            // enabled, the banner flag is set and the offer array is non-empty. In that case
            // loadNativeAdsDialog is never called.
            if (checkData.appData.getShowOffers() && checkData.showOfferBanner & checkData.jsonArrayOffers.length() > 0) {
                try {
                    // nextInt(n) returns 0..n-1, for example 0..4 for five offers, so the index
                    // fits the array length at this moment. It is final so the click listener
                    // opens the same offer whose image is shown.
                    final int randomNumber = new Random().nextInt((checkData.jsonArrayOffers.length()));

                    final ImageView offerView = new ImageView(mActivity);
                    adsLayout.addView(offerView);
                    offerView.setAdjustViewBounds(true);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Leaves a 10dp gap on each side of the full-width banner, and
                    // setAdjustViewBounds lets its height follow the image's aspect ratio.
                    lp.rightMargin = checkData.dpToPx(10);
                    lp.leftMargin = checkData.dpToPx(10);
                    offerView.setLayoutParams(lp);
                    Glide.with(mActivity).load(checkData.jsonArrayOffers.getJSONObject(randomNumber).get("imageUrl")).into(offerView);

                    offerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // An offerType of "no" opens offerUrl directly in an external
                                // viewer. Any other type opens it in WebBrowser with s1 (package
                                // name), s2 (player id) and s3=Ads appended after an ampersand, so
                                // offerUrl is expected to already carry a query string.
                                if (checkData.jsonArrayOffers.getJSONObject(randomNumber).get("offerType").equals("no")) {
                                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(checkData.jsonArrayOffers.getJSONObject(randomNumber).get("offerUrl").toString())));
                                } else {
                                    Intent intent = new Intent(mActivity, WebBrowser.class);
                                    intent.putExtra("OfferUrl", checkData.jsonArrayOffers.getJSONObject(randomNumber).get("offerUrl").toString() + "&s1=" + mActivity.getPackageName() + "&s2=" + checkData.getPlayerId() + "&s3=Ads");
                                    intent.putExtra("OfferType", checkData.jsonArrayOffers.getJSONObject(randomNumber).get("offerType").toString());
                                    mActivity.startActivity(intent);
                                }
                            } catch (JSONException e) {

                            }
                        }
                    });
                } catch (JSONException e) {
                }

            } else {
                // Without a banner, native ads are loaded, either from the cache or through the
                // network fallback chain.
                loadNativeAdsDialog();
            }

        }
        final Bundle bundle = this.getArguments();


        EditText editText =
                (EditText) view.findViewById(R.id.file_name);


        final TextView tCount = (TextView) view.findViewById(R.id.threads_count);

        final SeekBar threads =
                (SeekBar) view.findViewById(R.id.threads);

        // Cancel shows a preloaded interstitial if one is ready; otherwise it starts loading one
        // before closing.
        Button no = (Button) view.findViewById(R.id.no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show = false;
                if (checkData.appData.getShowInterstitialAds() & !checkData.adsRemoved) {
                    if (!AdsUtils.showInterstitial(mActivity)) {
                        AdsUtils.loadInterstitialAD(mActivity, false);
                    }
                }
                getDialog().dismiss();
            }
        });
        final Button yes = (Button) view.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases are checked in order. If a rewarded video was watched, the flag is
                // consumed and the download starts with no ad. In an incentive country with a
                // positive downloadCount(0) and no limit offer taken, OffersPage opens and the
                // dialog stays up. Otherwise the dialog closes, an ad is shown and the download
                // starts.
                if (checkData.videoWatched) {
                    checkData.videoWatched = false;
                    getDialog().dismiss();
                    show = false;
                    download();
                } else if ((checkData.downloadCount(0) > 0 & checkData.isIncentiveCountry()) && !checkData.prefs.getBoolean("Download_Limit_offer", false)) {
                    Intent intent = new Intent(mActivity, OffersPage.class);
                    intent.putExtra("From_Limit", true);
                    mActivity.startActivity(intent);
                } else {
                    getDialog().dismiss();
                    show = false;
                    if (checkData.appData.getShowInterstitialAds() & !checkData.adsRemoved) {
                        // With rewarded ads enabled, even values of downloadCount(0) (0, 2, 4…) go
                        // to loadVideoAds and odd values go to an interstitial. For example, 3 % 2
                        // = 1 picks the interstitial.
                        if (checkData.appData.getAdmobRewardeded() && checkData.downloadCount(0) % 2 == 0) {
                            loadVideoAds();
                        } else {
                            if (!AdsUtils.showInterstitial(mActivity)) {
                                AdsUtils.loadInterstitialAD(mActivity, false);
                            }
                        }
                    }
                    download();
                }


            }
        });

        Button rate = (Button) view.findViewById(R.id.rate);
        // The rate button is hidden under the same count and country condition that sends the
        // download button to the limit offer.
        if ((checkData.downloadCount(0) > 0) & checkData.isIncentiveCountry())
            rate.setVisibility(View.GONE);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                show = false;
                try {
                    // The market: scheme is tried first. If no store app can handle it, the same
                    // listing opens as a web page.
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + v.getContext().getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    v.getContext()
                            .startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id="
                                                    + v.getContext().getPackageName())));
                }
            }
        });


        threads
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(
                            final SeekBar seekBar,
                            final int progress,
                            final boolean fromUser
                    ) {
                        // SeekBar progress starts at zero, so progress p means p+1 threads.
                        // download() applies the same +1 when it starts missions.
                        tCount.setText(String.valueOf(progress + 1));
                    }

                    @Override
                    public void onStartTrackingTouch(final SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(final SeekBar seekBar) {
                    }
                });

        // getView() is already set here, because onViewCreated runs after onCreateView has
        // returned the view.
        checkDownloadOptions();

        // Progress 2 corresponds to 3 threads under the +1 mapping, and the label is set to match.
        threads.setProgress(2);
        tCount.setText(String.valueOf(3));
        // TITLE must be in the arguments, because createFileName calls replaceAll on it and a
        // missing title throws here.
        editText.setText(createFileName(
                bundle.getString(TITLE)
        ));
    }

    /**
     * If the audio URL is missing, the audio button is hidden and video is checked. If only the
     * video URL is missing, the reverse happens. If both exist, the layout's default choice is
     * left unchanged. If both are null, the first branch applies.
     */
    protected void checkDownloadOptions() {
        final View dialogView = getView();
        final Bundle bundle = this.getArguments();

        final RadioButton audioBtn = (RadioButton) dialogView.findViewById(R.id.audio_button);
        final RadioButton videoBtn = (RadioButton) dialogView.findViewById(R.id.video_button);

        if (bundle.getString(AUDIO_URL) == null) {
            audioBtn.setVisibility(View.GONE);
            videoBtn.setChecked(true);
        } else if (bundle.getString(VIDEO_URL) == null) {
            videoBtn.setVisibility(View.GONE);
            audioBtn.setChecked(true);
        }
    }

    @SuppressWarnings("ReuseOfLocalVariable")
    private String createFileName(final String fileName) {
        String newFileName = fileName;
        final List<String> invalidPatterns = new ArrayList<>();
        invalidPatterns.add("[:]+");
        invalidPatterns.add("[\\*\"/\\\\\\[\\]\\:\\;\\|\\=\\,]+");
        invalidPatterns.add("[^\\w\\d\\.]+");

        for (final String pattern : invalidPatterns) {
            newFileName = newFileName.replaceAll(pattern, "_");
        }

        return newFileName;
    }

    private void download() {
        // Start download

        final View dialogView = getView();
        final Bundle bundle = this.getArguments();

        final EditText editText =
                (EditText) dialogView.findViewById(R.id.file_name);
        final SeekBar threads =
                (SeekBar) dialogView.findViewById(R.id.threads);
        final RadioButton audio_button = (RadioButton) dialogView.findViewById(R.id.audio_button);
        final RadioButton video_button = (RadioButton) dialogView.findViewById(R.id.video_button);


        // The trimmed name is used as typed, without createFileName, and each mission appends its
        // own suffix from the arguments.
        final String _fileName = editText.getText().toString().trim();

        int audioId;
        int videoId;
        // Nothing starts until the download service is bound
        if (mBinder == null) {
            return;
        }

        if (audio_button.isChecked()) {
            // Each checked option starts its own mission with the matching URL and suffix, using
            // threads.getProgress() + 1 threads. The mission is then fetched by its returned id,
            // reported to the binder and given a DownloadListener that requests a media scan when
            // it finishes.
            audioId = mManager.startMission(bundle.getString(AUDIO_URL), _fileName + bundle.getString(FILE_SUFFIX_AUDIO), audio_button.isChecked(), threads.getProgress() + 1);
            final DownloadMission mission = mManager.getMission(audioId);
            mBinder.onMissionAdded(mission);
            mission.addListener(new DownloadListener(getContext(), mission));
        }
        if (video_button.isChecked()) {
            videoId = mManager.startMission(bundle.getString(VIDEO_URL), _fileName + bundle.getString(FILE_SUFFIX_VIDEO), audio_button.isChecked(), threads.getProgress() + 1);
            final DownloadMission mission = mManager.getMission(videoId);
            mBinder.onMissionAdded(mission);
            mission.addListener(new DownloadListener(getContext(), mission));
        }


        // The toast and the dismiss run even when neither radio button is checked.
        Toast.makeText(getActivity(), "Video Downloading is in progress", Toast.LENGTH_LONG).show();

        getDialog().dismiss();
        // downloadCount(1) is reached only after the bound check, so an attempt made while the
        // service is unbound is not counted.
        checkData.downloadCount(1);

    }

    /**
     * Builds the target file from the sanitized name plus suffix. With Tor in use, FileDownloader
     * writes straight to that file. Otherwise DownloadActivity is launched with the DOWNLOAD
     * action, the URL as data and only the file name, so targetDir matters only to the log line
     * and the Tor path.
     */
    private void download(final String url, final String fileName, final String suffix, final File targetDir, final Context context) {

        // Decide which download method to be used
        // -> (Fork/library built-in)
        File createdFile = new File(targetDir, createFileName(fileName) + suffix);

        Log.i(TAG, "Started downloading '" + url + "' => '" + createdFile + "'" + " #" + 0);

        // use internal downloader
        if (App.isUsingTor()) {
            FileDownloader.downloadFile(getContext(), url, createdFile, fileName);
        } else {
            final Intent intent = new Intent(getContext(), DownloadActivity.class);
            intent.setAction("us.shandian.giga.intent.DOWNLOAD");
            intent.setData(Uri.parse(url));
            intent.putExtra("fileName", createFileName(fileName) + suffix);
            startActivity(intent);
        }

    }

    /**
     * Native ads load only when they are enabled and checkInternet passes. A cached ad wins.
     * Otherwise getAdmobNativeNo() is used as the priority, where 1 tries admob first and 2 tries
     * facebook first; any other value loads nothing.
     */
    protected void loadNativeAdsDialog() {
        if (checkData.appData.getShowNativeAds() && checkData.checkInternet()) {
            if (checkCacheAd(adsLayout)) {
                return;
            }
            loadAdWithPriority(checkData.appData.getAdmobNativeNo(), false);
        }
    }

    /**
     * Checks the AdsUtils caches in a fixed order: admob, then a facebook ad that is not
     * invalidated, then yeahmobi. It shows the first hit. The yeahmobi cache holds only the ad
     * data, which is wrapped in a new CTAdvanceNative. Returns false when every cache is empty.
     */
    public boolean checkCacheAd(final ViewGroup parent) {
        final UnifiedNativeAd cachedAdmobAd = AdsUtils.admobNativeAd;
        if (cachedAdmobAd != null) {
            nativeAdBuilder.setAdmobAd(cachedAdmobAd);
            showNativeAd(parent, 0);
            return true;
        }
        NativeAd cachedFacebookNativeAd = AdsUtils.facebookNativeAd;
        if (cachedFacebookNativeAd != null && !cachedFacebookNativeAd.isAdInvalidated()) {
            nativeAdBuilder.setFacebookAd(cachedFacebookNativeAd);
            showNativeAd(parent, 1);
            return true;
        }
        AdsNativeVO cachedAdsNativeVO = AdsUtils.yeahmobiNativeAd;
        if (cachedAdsNativeVO != null) {
            CTAdvanceNative cachedYeahmobiAd = new CTAdvanceNative(mActivity);
            cachedYeahmobiAd.setNativeVO(cachedAdsNativeVO);
            nativeAdBuilder.setYeahmobiAd(cachedYeahmobiAd);
            showNativeAd(parent, 2);
            return true;
        }
        return false;
    }

    protected void loadAdmobNative(final ViewGroup parent) {
        // Every loader in the chain starts with this guard, so a fallback triggered by a late
        // callback does nothing once the dialog has left its activity.
        if (!isAdded()) {
            return;
        }
        final UnifiedNativeAd cachedAdmobAd = AdsUtils.admobNativeAd;
        if (cachedAdmobAd != null) {
            nativeAdBuilder.setAdmobAd(cachedAdmobAd);
            showNativeAd(parent, 0);
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(mActivity, mActivity.getString(R.string.admobNativeId))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAdBuilder.setAdmobAd(unifiedNativeAd);
                        showNativeAd(parent, 0);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // If admob was the first choice (priority 1), priority 1 is retried with
                        // skip set, which moves on to facebook, yeahmobi or mintegral. If admob
                        // was itself the fallback from facebook, the chain goes straight to
                        // yeahmobi and then mintegral, so facebook is not asked again.
                        if (checkData.appData.getAdmobNativeNo() == 1) {
                            loadAdWithPriority(1, true);
                        } else if (checkData.appData.getYeahmobiNative()) {
                            loadYeahmobiNative(parent);
                        } else if (checkData.appData.getMintegralNative()) {
                            loadMintegralNative(parent);
                        }

                    }
                }).build();

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F").addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A").build();
        adLoader.loadAd(adRequest);

    }

    protected void loadFacebookNative(final ViewGroup parent) {
        if (!isAdded()) {
            return;
        }
        final NativeAd cachedFacebookNativeAd = AdsUtils.facebookNativeAd;
        if (cachedFacebookNativeAd != null && !cachedFacebookNativeAd.isAdInvalidated()) {
            nativeAdBuilder.setFacebookAd(cachedFacebookNativeAd);
            showNativeAd(parent, 1);
            return;
        }
        final NativeAd nativeAd = new NativeAd(mActivity, mActivity.getString(R.string.facebookNative));
        NativeCallBack callBack = new NativeCallBack() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Callbacks for any ad object other than the one created here are ignored.
                if (nativeAd != null && nativeAd == ad) {
                    nativeAdBuilder.setFacebookAd(nativeAd);
                    showNativeAd(parent, 1);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // This mirrors the admob failure path. When facebook was tried first, priority 2
                // with skip falls through to admob. When facebook was the fallback after admob,
                // only yeahmobi and then mintegral remain.
                if (checkData.appData.getAdmobNativeNo() != 1) {
                    loadAdWithPriority(2, true);
                } else if (checkData.appData.getYeahmobiNative()) {
                    loadYeahmobiNative(parent);
                } else if (checkData.appData.getMintegralNative()) {
                    loadMintegralNative(parent);
                }
            }
        };
        nativeAd.setAdListener(callBack);
        nativeAd.loadAd();
    }

    protected void loadYeahmobiNative(final ViewGroup parent) {
        if (!isAdded()) {
            return;
        }
        final AdsNativeVO cachedAdsNativeVO = AdsUtils.yeahmobiNativeAd;
        if (cachedAdsNativeVO != null) {
            CTAdvanceNative cachedYeahmobiAd = new CTAdvanceNative(mActivity);
            cachedYeahmobiAd.setNativeVO(cachedAdsNativeVO);
            nativeAdBuilder.setYeahmobiAd(cachedYeahmobiAd);
            showNativeAd(parent, 2);
            return;
        }
        // Requests an ad with a 19:10 image ratio. On failure the chain can continue only to
        // mintegral.
        CTService.getAdvanceNative(mActivity.getString(R.string.yeahmobiNative), mActivity, CTImageRatioType.RATIO_19_TO_10, new NativeCallBack() {
            @Override
            public void onAdviewGotAdSucceed(final CTNative ctNative) {
                if (ctNative != null) {
                    final CTAdvanceNative advanceNative = (CTAdvanceNative) ctNative;
                    nativeAdBuilder.setYeahmobiAd(advanceNative);
                    showNativeAd(parent, 2);
                }
            }

            @Override
            public void onAdviewGotAdFail(CTNative ctNative) {
                if (checkData.appData.getMintegralNative()) {
                    loadMintegralNative(parent);
                }

            }
        });
    }

    protected void loadMintegralNative(final ViewGroup parent) {
        if (!isAdded()) {
            return;
        }
        // The video flag picks the placement id, and the extra template is added only for the
        // non-video placement.
        String nativePlacementID = checkData.appData.getMintegralNativeVideo() ? getString(R.string.mintegralVideoId) : getString(R.string.mintegralNativeId);
        Map<String, Object> nativeProperties = MtgNativeHandler.getNativeProperties(nativePlacementID);
        nativeProperties.put("layout_type", 0);
        MtgNativeHandler mtgNativeHandle = new MtgNativeHandler(nativeProperties, mActivity);
        if (!checkData.appData.getMintegralNativeVideo())
            mtgNativeHandle.addTemplate(new NativeListener.Template(2, 1));
        mtgNativeHandle.setAdListener(new NativeCallBack() {
            @Override
            public void onAdLoaded(List<Campaign> list, int nativeType) {
                // Only the first campaign is shown, so an empty list would throw here.
                Campaign cachedCampaign = list.get(0);
                nativeAdBuilder.setMintegralAd(cachedCampaign);
                showNativeAd(parent, 3);
            }

            @Override
            public void onAdLoadError(String message) {
                // Mintegral ends the chain: only a cached ad that arrived meanwhile is shown.
                checkCacheAd(parent);
            }
        });
        mtgNativeHandle.load();
    }

    /**
     * Clears the container, removing any offer banner or earlier ad, adds the view built for the
     * given type, and then calls AdsUtils.cacheNativeAd. If the fragment is detached, nothing is
     * done.
     */
    public void showNativeAd(final ViewGroup parent, int type) {
        if (!isAdded()) {
            return;
        }
        parent.removeAllViews();
        View adView = nativeAdBuilder.buildAdView(mActivity, type);
        parent.addView(adView);
        AdsUtils.cacheNativeAd(mActivity);
    }

    /**
     * Type 1 tries admob, facebook, yeahmobi, then mintegral; type 2 tries facebook, admob,
     * yeahmobi, then mintegral. Each network is tried only if its flag is on, and only the first
     * eligible one is started. skip set to true drops the type's first network. For example, type
     * 2 with skip set to true and admob enabled goes straight to admob. Any other type does
     * nothing.
     */
    private void loadAdWithPriority(final int type, boolean skip) {
        switch (type) {
            case 1:
                if (checkData.appData.getAdmobNative() && !skip) {
                    loadAdmobNative(adsLayout);
                } else if (checkData.appData.getFacebookNative()) {
                    loadFacebookNative(adsLayout);
                } else if (checkData.appData.getYeahmobiNative()) {
                    loadYeahmobiNative(adsLayout);
                } else if (checkData.appData.getMintegralNative()) {
                    loadMintegralNative(adsLayout);
                }
                break;
            case 2:
                if (checkData.appData.getFacebookNative() && !skip) {
                    loadFacebookNative(adsLayout);
                } else if (checkData.appData.getAdmobNative()) {
                    loadAdmobNative(adsLayout);
                } else if (checkData.appData.getYeahmobiNative()) {
                    loadYeahmobiNative(adsLayout);
                } else if (checkData.appData.getMintegralNative()) {
                    loadMintegralNative(adsLayout);
                }
        }
    }

    /**
     * Branches on the code returned by AdsUtils.showRewardedAd(). Code 0 shows or loads an
     * interstitial, and first starts loading a rewarded ad when those are enabled. Code 1 attaches
     * a listener that reloads a rewarded ad once the shown one closes; it is set before show() so
     * the close event is not missed. Code 2 does nothing.
     */
    public void loadVideoAds() {
        switch (AdsUtils.showRewardedAd()) {
            case 0:
                if (checkData.appData.getAdmobRewardeded()) {
                    AdsUtils.loadRewardedAd(mActivity);
                }
                if (!AdsUtils.showInterstitial(mActivity)) {
                    AdsUtils.loadInterstitialAD(mActivity, false);
                }

                break;
            case 1:
                AdsUtils.mRewardedVideoAd.setRewardedVideoAdListener(new AdmobRewardedCallBack() {
                    @Override
                    public void onRewardedVideoAdClosed() {
                        AdsUtils.loadRewardedAd(mActivity);
                    }
                });
                AdsUtils.mRewardedVideoAd.show();
                break;
            case 2:

                break;
        }
    }


}
