/*
 * Shows the detail screen for one video and turns the stream info for it into playback, download,
 * share and related-video actions. onActivityCreated reads the fragment arguments and asks the
 * shared StreamInfoWorker for the info. The listener registered in onCreate hands the result to
 * updateInfo, which fills the views, wires the buttons and sets up the ActionBarHandler's share,
 * browser, external-player, download and audio actions. Playback goes to an external app,
 * ExoPlayerActivity or PlayVideoActivity depending on preferences, and downloads pass through
 * checkPermission into a DownloadDialog built from the shared downloadArgs bundle. Banner ads and
 * one native ad in the related-videos list are loaded through fallback chains across several ad
 * networks, each step guarded by isAdded(). The activity, actionBarHandler, progressBar and
 * builder fields are set in onCreate, onCreateView and onActivityCreated, so they exist before a
 * worker result reaches updateInfo.
 */
package hd.crush.downloader.detail;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cloudtech.ads.callback.CTAdEventListener;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.cloudtech.ads.enums.CTImageRatioType;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;

import hd.crush.downloader.ActivityCommunicator;
import hd.crush.downloader.ChannelActivity;
import hd.crush.downloader.R;
import hd.crush.downloader.ReCaptchaActivity;
import hd.crush.downloader.ShareActivity;
import hd.crush.downloader.checkData;
import hd.crush.downloader.download.DownloadDialog;
import hd.crush.downloader.extractor.MediaFormat;
import hd.crush.downloader.extractor.TubeMate;
import hd.crush.downloader.extractor.stream_info.AudioStream;
import hd.crush.downloader.extractor.stream_info.StreamInfo;
import hd.crush.downloader.extractor.stream_info.StreamPreviewInfo;
import hd.crush.downloader.extractor.stream_info.VideoStream;
import hd.crush.downloader.info_list.InfoItemBuilder;
import hd.crush.downloader.info_list.NativeAdBuilder;
import hd.crush.downloader.player.BackgroundPlayer;
import hd.crush.downloader.player.ExoPlayerActivity;
import hd.crush.downloader.player.PlayVideoActivity;
import hd.crush.downloader.report.ErrorActivity;
import hd.crush.downloader.utils.AdsUtils;
import hd.crush.downloader.utils.NativeCallBack;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Fragment that looks up most of its views through the host activity rather than rootView, so it
 * relies on the host layout containing the detail views.
 */
public class VideoItemDetailFragment extends Fragment {
    /**
     * Class.toString() yields the fully qualified name prefixed with "class ", and that whole
     * string is used as the log tag.
     */
    private static final String TAG = VideoItemDetailFragment.class.toString();

    /**
     * Argument key of the video url to load
     */
    public static final String VIDEO_URL = "video_url";
    Bitmap bitmap;
    /**
     * Argument key of the streaming service id
     */
    public static final String STREAMING_SERVICE = "streaming_service";

    /**
     * If true, the video player intent will be opened immediate with the
     * default resolution
     */
    public static final String AUTO_PLAY = "auto_play";
    /**
     * Container created by initSimilarVideos as the first slot of the related list; every native
     * ad loader started from loadAdWithPriority writes into it, so it must exist before that chain
     * runs.
     */
    LinearLayout adsLayout;
    /**
     * Starts as an empty bundle and is replaced, not merged, by each download action, so
     * checkPermission always opens the dialog for the most recently prepared download.
     */
    Bundle downloadArgs = new Bundle();
    public boolean nativeLoaded1 = false;
    boolean[] booleanArray = {false, false};
    private AppCompatActivity activity;
    /**
     * Stays -1 until onActivityCreated reads the STREAMING_SERVICE argument; it is then passed on
     * to related-video screens, the background player and the retried search after a challenge.
     */
    private int streamingServiceId = -1;
    private ActionBarHandler actionBarHandler;
    private FloatingActionButton playVideoButton;
    private View thumbnailWindowLayout;
    private ProgressBar progressBar;
    /**
     * Written by the thumbnail layout listener with set(top, left), so x holds the top edge and y
     * the left edge.
     */
    private final Point initialThumbnailPos = new Point(0, 0);
    /**
     * Read from the AUTO_PLAY argument; when true, updateInfo calls playVideo as soon as the info
     * arrives.
     */
    private boolean autoPlayEnabled;

    private View rootView = null;

    /**
     * Assigned only when the thumbnail image finishes loading; background audio playback does
     * nothing while it is still null.
     */
    private Bitmap streamThumbnail = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .build();
    /**
     * Called once from onCreateView, so it only has an effect when it is set before the view is
     * created.
     */
    private OnInvokeCreateOptionsMenuListener onInvokeCreateOptionsMenuListener;
    private InfoItemBuilder infoItemBuilder = null;
    private NativeAdBuilder nativeAdBuilder = null;
    /**
     * Preference read in onCreate; when false, updateInfo hides the next-stream block and the
     * similar-videos title.
     */
    private boolean showNextStreamItem;


    /**
     * Package name that the external-player intent is limited to; if no app with that package can
     * handle it, startActivity throws and the install dialog is shown.
     */
    private static final String KORE_PACKET = "org.xbmc.kore";

    /**
     * Fills the detail screen from one StreamInfo result. The four sections hidden first are
     * hidden on every update. The rest runs only when the host layout has a channel button, which
     * serves as the check that the full detail layout is present. When it is missing, only those
     * hides happen and no button is wired.
     */
    private void updateInfo(final StreamInfo info) {
        RelativeLayout detail_text_content_layout = (RelativeLayout) this.activity.findViewById(R.id.detail_text_content_layout);
        TextView titleView = (TextView) this.activity.findViewById(R.id.detail_video_title_view);

        RecyclerView nextStreamContentView = (RecyclerView) this.activity.findViewById(R.id.detail_next_stream_content);
        RelativeLayout detail_next_stream_root_layout =
                (RelativeLayout) this.activity.findViewById(R.id.detail_next_stream_root_layout);
        TextView detail_similar_title = (TextView) this.activity.findViewById(R.id.detail_similar_title);
        Button thumbnailWindowBackgroudButton = (Button) this.activity.findViewById(R.id.detail_stream_thumbnail_window_background_button);
        View topView = this.activity.findViewById(R.id.detailTopView);

        Button channelButton = (Button) this.activity.findViewById(R.id.channel_button);


        this.activity.findViewById(R.id.detail_next_stream_title).setVisibility(View.GONE);
        this.activity.findViewById(R.id.detailExtraView).setVisibility(View.GONE);
        this.activity.findViewById(R.id.stream_info_layout).setVisibility(View.GONE);
        this.activity.findViewById(R.id.detail_uploader_frame).setVisibility(View.GONE);
        if (channelButton != null) {
            // The info has arrived, so the loading spinner is removed before the content becomes
            // visible.
            progressBar.setVisibility(View.GONE);
            // Both branches hide the next-stream list; the only difference is that a missing next
            // video also hides the similar-videos title.
            if (info.next_video != null) {
                nextStreamContentView.setVisibility(View.GONE);
            } else {
                nextStreamContentView.setVisibility(View.GONE);
                this.activity.findViewById(R.id.detail_similar_title).setVisibility(View.GONE);
            }

            detail_text_content_layout.setVisibility(View.VISIBLE);

            // Below API 18 the floating play button is the play control. From 18 on, the arrow
            // over the thumbnail is shown instead. playVideoButton is only looked up below 18 in
            // onActivityCreated, so this guard keeps the null field from being touched.
            if (Build.VERSION.SDK_INT < 18) {
                playVideoButton.setVisibility(View.VISIBLE);
            } else {
                ImageView playArrowView = (ImageView) this.activity.findViewById(R.id.play_arrow_view);
                playArrowView.setVisibility(View.VISIBLE);
            }
            // Applied after the visibility set above, so the preference wins over the defaults for
            // the next-stream block.
            if (!showNextStreamItem) {
                detail_next_stream_root_layout.setVisibility(View.GONE);
                detail_similar_title.setVisibility(View.GONE);
            }

            titleView.setText(info.title);

            // A null or empty related list hides the whole similar section; otherwise
            // initSimilarVideos builds it, including the native ad slot.
            if (info.related_streams == null || info.related_streams.isEmpty()) {
                this.activity.findViewById(R.id.detail_similar_title).setVisibility(View.GONE);
                this.activity.findViewById(R.id.similar_streams_view).setVisibility(View.GONE);
            } else {
                initSimilarVideos(info);
            }

            // Runs before the auto-play check because playVideo reads the selected stream index
            // from actionBarHandler, and setupStreamList gives the handler this info's video
            // streams first.
            setupActionBarHandler(info);

            if (autoPlayEnabled) {
                playVideo(info);
            }

            // Each listener captures this info, so a later updateInfo call replaces it with one
            // that plays the newer result.
            if (android.os.Build.VERSION.SDK_INT < 18) {
                playVideoButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        playVideo(info);
                    }
                });
            }
            // The thumbnail background button starts playback on every API level, in addition to
            // the floating button used below 18.
            thumbnailWindowBackgroudButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    playVideo(info);
                }
            });

            if (info.channel_url == null || info.channel_url.isEmpty()) {
                /* Hide the Channel button if we found no channel url*/
                channelButton.setVisibility(View.GONE);
            }
            else {
                // The channel screen receives both the channel URL and the service id, so it can
                // use the same service as this video.
                channelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ChannelActivity.class);
                        intent.putExtra("channel_url", info.channel_url);
                        intent.putExtra("service_id", info.service_id);
                        startActivity(intent);

                    }

                });

            }
            // Runs last, after every button is wired, so a thumbnail load failure reported through
            // ErrorActivity does not prevent the screen from working.
            initThumbnailViews(info);
        }
    }

    /**
     * Loads the video thumbnail into the detail view and keeps the decoded bitmap for the
     * background audio player.
     */
    private void initThumbnailViews(final StreamInfo info) {
        ImageView thumbnailImageView = (ImageView) activity.findViewById(R.id.detail_thumbnail_view);
        ImageView uploaderThumbnailView = (ImageView) activity.findViewById(R.id.detail_uploader_thumbnail_view);

        /* Thumbnail */
        if (info.thumbnail_url != null && !info.thumbnail_url.isEmpty()) {
            // The loader calls back asynchronously; only the failure and completion callbacks do
            // any work.
            imageLoader.displayImage(info.thumbnail_url, thumbnailImageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // Load failures go to ErrorActivity with rootView as the anchor, the service
                    // name for info.service_id and the failing image URL.
                    ErrorActivity.reportError(
                            getActivity(),
                            failReason.getCause(),
                            null,
                            rootView,
                            ErrorActivity.ErrorInfo.make(
                                    5,
                                    TubeMate.getNameOfService(info.service_id),
                                    s,
                                    R.string.could_not_load_thumbnails
                            )
                    );
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // This bitmap is later handed to BackgroundPlayer through
                    // ActivityCommunicator; until this callback runs, the audio action returns
                    // without starting anything.
                    streamThumbnail = bitmap;
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        } else {
            // With no thumbnail URL a placeholder drawable is shown and streamThumbnail keeps its
            // previous value, so background audio stays unavailable if no image was loaded before.
            thumbnailImageView.setImageResource(R.drawable.dummy_thumbnail_dark);
        }
    }

    /**
     * Registers one listener for each action-bar action, each closing over this info. The audio
     * action is wired only when audio streams exist, and hidden otherwise.
     */
    private void setupActionBarHandler(final StreamInfo info) {
        // The handler's selected index is later used directly as an index into info.video_streams
        // by both the download action and playVideo.
        actionBarHandler.setupStreamList(info.video_streams);

        actionBarHandler.setOnShareListener(new ActionBarHandler.OnActionListener() {
            @Override
            public void onActionSelected(int selectedStreamId) {

                // Sharing sends only the page URL under the "VideoUrl" extra; the selected stream
                // id is not used.
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                intent.putExtra("VideoUrl", info.webpage_url);
                startActivity(intent);
                      }
        });



        actionBarHandler.setOnOpenInBrowserListener(new ActionBarHandler.OnActionListener() {
            @Override
            public void onActionSelected(int selectedStreamId) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(info.webpage_url));
                // Wrapping the intent in a chooser makes the user pick a browser instead of
                // silently using a default.
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.choose_browser)));
            }
        });

        actionBarHandler.setOnPlayWithKodiListener(new ActionBarHandler.OnActionListener() {

            @Override
            public void onActionSelected(int selectedStreamId) {

                // An explicit package makes startActivity throw when that app is missing, and the
                // catch block turns this into the install prompt.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage(KORE_PACKET);
                    intent.setData(Uri.parse(info.webpage_url.replace("https", "http")));
                    activity.startActivity(intent);
                } catch (java.lang.Exception e) {
                    e.printStackTrace();

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    builder.setMessage(R.string.kore_not_found)
                            .setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    // The install link comes from a string resource, so it can be
                                    // changed without touching code.
                                    intent.setData(Uri.parse(activity.getString(R.string.fdroid_kore_url)));
                                    activity.startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel - do nothing
                                }
                            });
                    builder.create().show();
                    return;
                }
            }
        });
        actionBarHandler.setOnDownloadListener(new ActionBarHandler.OnActionListener() {

            @Override
            public void onActionSelected(int selectedStreamId) {
                // Builds the bundle for DownloadDialog. Any exception, such as a selected index
                // outside the video stream list, ends in a toast, and the previous downloadArgs
                // stays unchanged.
                try {
                    Bundle args = new Bundle();
                    if (info.audio_streams != null && !info.audio_streams.isEmpty()) {
                        // getPreferredAudioStreamId returns 0 when no stream matches, so the
                        // non-empty check above keeps this get() in range.
                        AudioStream audio_stream = info.audio_streams.get(getPreferredAudioStreamId(info));
                        // The suffix is "." plus the format's suffix, so a format whose suffix is
                        // "webm" becomes ".webm".
                        String audio_suffix = "." + MediaFormat.getSuffixById(audio_stream.format);

                        args.putString("audio_url", audio_stream.url);
                        args.putString("file_suffix_audio", audio_suffix);
                    }
                    if (info.video_streams != null) {
                        // selectedStreamId comes from the action bar's quality selection and
                        // indexes the same list given to setupStreamList.
                        VideoStream video_stream = info.video_streams.get(selectedStreamId);
                        String video_suffix = "." + MediaFormat.getSuffixById(video_stream.format);
                        args.putString("file_suffix_video", video_suffix);
                        args.putString("video_url", video_stream.url);
                    }
                    // The title is stored as the file name base for both the audio and the video
                    // part.
                    args.putString("name", info.title);
                    // The bundle is kept in downloadArgs because checkPermission may first have
                    // to request storage access. The download dialog later reads downloadArgs, not
                    // this local bundle.
                    downloadArgs = args;
                    checkPermission();
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), R.string.could_not_setup_download_menu, Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
        });
        // The audio action is hidden for a null or empty list.
        if (info.audio_streams == null || info.audio_streams.isEmpty()) {
            actionBarHandler.showAudioAction(false);
        } else {
            actionBarHandler.setOnPlayAudioListener(new ActionBarHandler.OnActionListener() {

                @Override
                public void onActionSelected(int selectedStreamId) {
                    // Below API 18 the external player is always used, whatever this preference
                    // says, because the background player path is only taken from 18 on.
                    boolean useExternalAudioPlayer = PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean(activity.getString(R.string.use_external_audio_player_key), false);
                    // The stream is chosen once for each tap, so a changed format preference takes
                    // effect on the next tap.
                    AudioStream audioStream = info.audio_streams.get(getPreferredAudioStreamId(info));
                    if (useExternalAudioPlayer || Build.VERSION.SDK_INT < 18) {
                        Intent intent = new Intent();
                        try {
                            // The title is sent both as Intent.EXTRA_TITLE and as a plain "title"
                            // extra, so apps that read either key receive it.
                            intent.setAction(Intent.ACTION_VIEW)
                                    .setDataAndType(Uri.parse(audioStream.url), MediaFormat.getMimeById(audioStream.format))
                                    .putExtra(Intent.EXTRA_TITLE, info.title)
                                    .putExtra("title", info.title);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();

                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                            // Reached when no app can handle the audio URL and MIME type; the
                            // positive button opens an install link from a string resource.
                            builder.setMessage(R.string.no_player_found)
                                    .setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent()
                                                    .setAction(Intent.ACTION_VIEW)
                                                    .setData(Uri.parse(activity.getString(R.string.fdroid_vlc_url)));
                                            activity.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancel - do nothing
                                            Log.i(TAG, "You unlocked a secret unicorn.");
                                        }
                                    });
                            builder.create().show();

                            Log.e(TAG, "Either no Streaming player for audio was installed, or something important crashed:");
                            e.printStackTrace();
                        }

                    } else {
                        // The background path does nothing while the player service is already
                        // running or before the thumbnail has loaded, so the user has to tap again
                        // later.
                        if (BackgroundPlayer.isRunning) {
                            return;
                        }
                        if (streamThumbnail == null)
                            return;

                        // The thumbnail travels through the ActivityCommunicator singleton rather
                        // than an intent extra, and it is set before startService.
                        ActivityCommunicator communicator = ActivityCommunicator.getCommunicator();
                        communicator.backgroundPlayerThumbnail = streamThumbnail;

                        Intent intent = new Intent(activity, BackgroundPlayer.class);
                        intent.setAction(Intent.ACTION_VIEW);
                        Log.i(TAG, "audioStream is null:" + (audioStream == null) );
                        Log.i(TAG, "audioStream.url is null:" + (audioStream.url == null) );
                        // The service receives the stream URL with the MIME type for its format,
                        // as the external-player path does.
                        intent.setDataAndType(Uri.parse(audioStream.url), MediaFormat.getMimeById(audioStream.format));
                        intent.putExtra("title", info.title);
                        intent.putExtra("web_url", info.webpage_url);
                        // The service id comes from the fragment arguments, not from
                        // info.service_id.
                        intent.putExtra("service_id", streamingServiceId);
                        intent.putExtra("channel_name", info.uploader);
                        activity.startService(intent);
                    }
                }
            });
        }
    }

    /**
     * Searching for the audio stream with the user selected preferred format id and returns it's
     * array id.
     * <p/>
     * if for what ever reason it could not be found the first entry[0] will
     * be returned.
     */
    private int getPreferredAudioStreamId(StreamInfo info) {
        // Maps the format preference to a format id and returns the index of the first audio
        // stream with that format. The default is "webm", and any value other than "webm" or "m4a"
        // also falls back to the WEBMA id. Example: streams [M4A, WEBMA] give 1 for "webm" and 0
        // for "m4a", and with no match the result is 0. Callers must check that audio_streams is
        // non-empty first, because 0 is returned even for an empty list.
        String defaultFormat = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(activity.getString(R.string.default_audio_format_key), "webm");

        int defaultFormatId = MediaFormat.WEBMA.id; // to be default

        switch (defaultFormat) {
            case "webm":
                defaultFormatId = MediaFormat.WEBMA.id;
                break;
            case "m4a":
                defaultFormatId = MediaFormat.M4A.id;
                break;
        }

        // Iterate and find a stream to set it as default based on user preference
        for (int streamSetIndex = 0; streamSetIndex < info
                .audio_streams.size(); streamSetIndex++) {
            AudioStream audioStream = info
                    .audio_streams.get(streamSetIndex);

            if (audioStream.format == defaultFormatId)
                return streamSetIndex;
        }
        Log.e(TAG, "FAILED to set audioStream value!");
        return 0;

    }


    /**
     * counter is incremented before the test, so the first related item (counter 1) is not
     * rendered and its slot becomes the ad container. Every later item is built by
     * infoItemBuilder. Example: five related streams give one ad slot at the top followed by four
     * item views.
     */
    private void initSimilarVideos(StreamInfo info) {
        LinearLayout mSViews = (LinearLayout) activity.findViewById(R.id.similar_streams_view);
        int counter = 0;
        for (StreamPreviewInfo item : info.related_streams) {
            counter ++;
            if(counter!=1)
            mSViews.addView(infoItemBuilder.buildView(mSViews, item));
            else {
                // the first slot holds the native ad
                adsLayout = new LinearLayout(activity);
                // The ad slot wraps its content in both directions, so it takes no space until an
                // ad view is added.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mSViews.addView(adsLayout, params);
                // adsLayout is assigned just before this call because every native loader in the
                // chain writes into it.
                loadNativeAdsDialog();
            }
        }

        // The listener is set after the items are built; a tapped item opens a new detail screen
        // through openStreamUrl.
        infoItemBuilder.setOnItemSelectedListener(new InfoItemBuilder.OnItemSelectedListener() {
            @Override
            public void selected(String url) {
                openStreamUrl(url);
            }
        });
    }

    /*///////////////////////////////////////////////////////////////////////////
    // Utils
    //////////////////////////////////////////////////////////////////////////*/

    /**
     * Shows the GEMA image in place of the thumbnail and lets the thumbnail button
     * open an information page.
     */
    private void onErrorBlockedByGema() {
        // Called when the worker reports content blocked for rights reasons. It ends the load, so
        // the spinner is hidden here.
        Button thumbnailWindowBackgroudButton = (Button) activity.findViewById(R.id.detail_stream_thumbnail_window_background_button);
        ImageView thumbnailImageView = (ImageView) activity.findViewById(R.id.detail_thumbnail_view);

        progressBar.setVisibility(View.GONE);

        Bitmap gemasLogo = BitmapFactory.decodeResource(getResources(), R.drawable.gruese_die_gema);
        thumbnailImageView.setImageBitmap(gemasLogo);

        // Replaces any play listener set earlier on the thumbnail button, so a tap opens the
        // information page from a string resource instead of playing.
        thumbnailWindowBackgroudButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(activity.getString(R.string.c3s_url)));
                activity.startActivity(intent);
            }
        });

        Toast.makeText(getActivity(), R.string.blocked_by_gema, Toast.LENGTH_LONG).show();
    }

    /**
     * Fallback for a content error with no specific message; the screen keeps the placeholder
     * image and shows a generic toast.
     */
    private void onNotSpecifiedContentError() {
        ImageView thumbnailImageView = (ImageView) activity.findViewById(R.id.detail_thumbnail_view);

        progressBar.setVisibility(View.GONE);

        Bitmap notAvailableImage = BitmapFactory.decodeResource(getResources(), R.drawable.not_available_monkey);
        thumbnailImageView.setImageBitmap(notAvailableImage);
        Toast.makeText(activity, R.string.content_not_available, Toast.LENGTH_LONG).show();
    }

    /**
     * Same handling as onNotSpecifiedContentError, except that the toast text is the string
     * resource id supplied by the worker.
     */
    private void onNotSpecifiedContentErrorWithMessage(int message_id) {
        ImageView thumbnailImageView = (ImageView) activity.findViewById(R.id.detail_thumbnail_view);

        progressBar.setVisibility(View.GONE);

        Bitmap notAvailableImage = BitmapFactory.decodeResource(getResources(), R.drawable.not_available_monkey);
        thumbnailImageView.setImageBitmap(notAvailableImage);
        Toast.makeText(activity, message_id, Toast.LENGTH_LONG).show();
    }


    /**
     * Most video services will offer video streams multiple times for different qualities/audio formats.
     *
     * @param videoStream the video stream
     * @param videoStreamsList the list of currently added video streams
     * @return false if there is already a stream with the same resolution/quality contained in the videoStreamsList
     */
    private boolean useStream(final VideoStream videoStream, final Vector<VideoStream> videoStreamsList) {
        for (VideoStream vs : videoStreamsList) {
            if (vs.resolution.equals(videoStream.resolution)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cached here and used by almost every other method, so the fragment
        // must already be attached when onCreate runs.
        activity = (AppCompatActivity) getActivity();
        /* first check if user has selected to disable this feature */
        showNextStreamItem = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(activity.getString(R.string.show_next_video_key), true);

        // The listener is registered on the shared worker. Each callback checks isAdded(), so a
        // result for a detached fragment does not touch its views.
        StreamInfoWorker.getInstance().setOnStreamInfoReceivedListener(new StreamInfoWorker.OnStreamInfoReceivedListener() {
            @Override
            public void onReceive(StreamInfo info) {
                if (isAdded()) {
                    updateInfo(info);
                }
            }

            @Override
            public void onError(int errorId) {
                if (isAdded()) postNewErrorToast(errorId);
            }

            @Override
            public void onReCaptchaException() {
                if (!isAdded()) return;
                // On a challenge the user is told first, then sent to ReCaptchaActivity.
                Toast.makeText(getActivity(), R.string.recaptcha_request_toast, Toast.LENGTH_LONG).show();
                // Starting ReCaptcha Challenge Activity
                Intent intent = new Intent(getActivity(), ReCaptchaActivity.class);
                // Request code 10 is the only code onActivityResult handles; a successful result
                // repeats the search.
                startActivityForResult(intent, 10);
            }

            @Override
            public void onBlockedByGemaError() {
                if (isAdded()) onErrorBlockedByGema();
            }

            @Override
            public void onContentErrorWithMessage(int messageId) {
                if (isAdded()) onNotSpecifiedContentErrorWithMessage(messageId);
            }

            @Override
            public void onContentError() {
                if (isAdded()) onNotSpecifiedContentError();
            }

        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // progressBar is taken from the inflated root, while most other views are looked up
        // through the activity later.
        this.rootView = inflater.inflate(R.layout.fragment_videoitem_detail, container, false);
        progressBar = (ProgressBar) this.rootView.findViewById(R.id.detail_progress_bar);
        // The handler is created here, before onActivityCreated starts the search, so it already
        // exists when updateInfo runs.
        actionBarHandler = new ActionBarHandler(activity);
        actionBarHandler.setupNavMenu(activity);

        // Notifies the host that the options menu can be created, now that actionBarHandler exists
        // for onCreateOptionsMenu to use.
        if (onInvokeCreateOptionsMenuListener != null) {
            onInvokeCreateOptionsMenuListener.createOptionsMenu();
        }


        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This local variable shadows the activity field; both refer to the same host activity.
        Activity activity = getActivity();
        // Related items are built against the activity's content root.
        infoItemBuilder = new InfoItemBuilder(activity, activity.findViewById(android.R.id.content));
        nativeAdBuilder = new NativeAdBuilder(this.activity,null);
        if (Build.VERSION.SDK_INT < 18) {
          playVideoButton = (FloatingActionButton) activity.findViewById(R.id.play_video_button);
        }
        thumbnailWindowLayout = activity.findViewById(R.id.detail_stream_thumbnail_window_layout);
        Button thumbnailWindowBackgroudButton = (Button) activity.findViewById(R.id.detail_stream_thumbnail_window_background_button);
        // The search and the layout listener depend on the thumbnail button being in the host
        // layout; without it no request is made, and only the banner and backend calls below run.
        if (thumbnailWindowBackgroudButton != null) {
            /* Extract arguments from creator */
            streamingServiceId = getArguments().getInt(STREAMING_SERVICE);
            String video_url = getArguments().getString(VIDEO_URL);
            // The result comes back through the listener registered in onCreate, which routes it
            // to updateInfo or an error handler.
            StreamInfoWorker.getInstance().search(streamingServiceId, video_url, getActivity());
            autoPlayEnabled = getArguments().getBoolean(AUTO_PLAY);
            if (Build.VERSION.SDK_INT >= 18) {
                ImageView imageView = (ImageView) this.activity.findViewById(R.id.detail_thumbnail_view);

                /* keep the thumbnail window as high as the thumbnail */
                imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right,
                                               int bottom, int oldLeft, int oldTop, int oldRight,
                                               int oldBottom) {
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) thumbnailWindowLayout.getLayoutParams();
                        // The thumbnail window takes the image's laid-out height; an image with
                        // top 0 and bottom 360 makes the window 360 pixels tall.
                        params.height = (bottom - top);

                        thumbnailWindowLayout.setLayoutParams(params);
                        initialThumbnailPos.set(top, left);
                    }
                });
            }
        }
        // Banners are requested whether or not the stream search started.
        loadBannerAd();

        checkData.callBackend(this.activity);
    }





    /**
     * Plays the stream at the action bar's selected index. With the external-player preference, an
     * ACTION_VIEW intent with the format's MIME type is sent, and a missing player leads to the
     * install prompt. Otherwise, with the ExoPlayer preference, a non-empty DASH manifest URL is
     * preferred (content_type 0) over the direct stream URL (content_type 3). Without either
     * preference, PlayVideoActivity receives the title, stream URL, page URL and start position.
     */
    public void playVideo(StreamInfo info) {
        VideoStream video = info.video_streams.get(actionBarHandler.getSelectedVideoStream());
        boolean useExternalVideoPlayer = PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.use_external_video_player_key), false);
        if (useExternalVideoPlayer) {
            Intent intent = new Intent();
            try {
                intent.setAction(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.parse(video.url), MediaFormat.getMimeById(video.format))
                        .putExtra(Intent.EXTRA_TITLE, info.title)
                        .putExtra("title", info.title);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setMessage(R.string.no_player_found)
                        .setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent()
                                        .setAction(Intent.ACTION_VIEW)
                                        .setData(Uri.parse(activity.getString(R.string.fdroid_vlc_url)));
                                activity.startActivity(intent);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel - do nothing
                            }
                        });
                builder.create().show();
            }
        } else {
            boolean useExoPlayer = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.use_exoplayer_key), false);
            if (useExoPlayer) {
                if (info.dashMpdUrl != null && !info.dashMpdUrl.isEmpty()) {
                    Intent intent = new Intent(activity, ExoPlayerActivity.class)
                            .setData(Uri.parse(info.dashMpdUrl))
                            .putExtra("content_type", 0);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, ExoPlayerActivity.class)
                            .setDataAndType(Uri.parse(video.url), MediaFormat.getMimeById(video.format))
                            .putExtra("content_type", 3);
                    activity.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(activity, PlayVideoActivity.class)
                        .putExtra("video_title", info.title)
                        .putExtra("stream_url", video.url)
                        .putExtra("video_url", info.webpage_url)
                        .putExtra("start_position", info.start_position);
                activity.startActivity(intent);
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu creation and item handling are delegated entirely to actionBarHandler.
        actionBarHandler.setupMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return actionBarHandler.onItemSelected(item);
    }

    /**
     * Must be called before onCreateView to have any effect, since that is the only place the
     * listener is invoked.
     */
    public void setOnInvokeCreateOptionsMenuListener(OnInvokeCreateOptionsMenuListener listener) {
        onInvokeCreateOptionsMenuListener = listener;
    }

    /*//////////////////////////////////////////////////////////////////////////
    // Errors
    //////////////////////////////////////////////////////////////////////////*/

    private void postNewErrorToast(final int errorId) {
        // errorId is a string resource id supplied by the worker's onError callback.
        Toast.makeText(getActivity(), errorId, Toast.LENGTH_LONG).show();
    }


    private void openStreamUrl(String video_url) {
        // Each related video opens a fresh detail activity that reuses this screen's service id.
        Intent startIntent = new Intent(activity, VideoItemDetailActivity.class);
        startIntent.putExtra(VIDEO_URL, video_url);
        startIntent.putExtra(STREAMING_SERVICE, streamingServiceId);

        activity.startActivity(startIntent);
    }

    /**
     * On completion of ReCaptchaActivity result will be returned to onActivityResult method.
     * If the result is OK the stream info is requested again, otherwise the failure is logged.
     *
     * @param requestCode Request Code that was received from the intent
     * @param resultCode  Result Code that was received from the intent
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    // The retry reads the same VIDEO_URL argument and service id as the first
                    // search, so it repeats the request that raised the challenge.
                    String video_url = getArguments().getString(VIDEO_URL);
                    StreamInfoWorker.getInstance().search(streamingServiceId, video_url, getActivity());
                } else {
                    Log.d(TAG, "ReCaptcha failed");
                }
                break;
            default:
                Log.e(TAG, "Request code from activity not supported [" + requestCode + "]");
                break;
        }
    }


    public void loadBannerAd() {
        // The banner chain runs only when banners are enabled and ads have not been removed;
        // otherwise the ad container is hidden. The single & evaluates both operands, which gives
        // the same result here.
        boolean showBannerAd = checkData.appData.getShowBannerAds();
        if (showBannerAd & !checkData.adsRemoved)
            loadBannerAdPriority(checkData.appData.getAdmobBannerNo(),false);
        else
            activity.findViewById(R.id.adContainer).setVisibility(View.GONE);
    }

    /**
     * bannerNo picks which network is tried first: 1 tries Admob first, 2 tries Facebook first,
     * and any other value loads nothing and leaves the container as it is. skip == true skips
     * that first network. Failure handlers pass true, so each of the two leading networks is tried
     * at most once before the chain falls through to Yeahmobi, Mintegral and StartApp.
     */
    private void loadBannerAdPriority(int bannerNo, boolean skip) {
        // The container is looked up on each call, so the fallback calls from ad callbacks find
        // the same container.
        RelativeLayout adContainer = (RelativeLayout) activity.findViewById(R.id.adContainer);
        switch (bannerNo) {
            // Example: with bannerNo 1, Admob enabled and failing, its handler calls this with (1,
            // true), which moves to Facebook if it is enabled. If Facebook then fails, its handler
            // sees a priority of 1 and goes on to Yeahmobi, Mintegral and finally StartApp.
            case 1:
                if (checkData.appData.getAdmob() && !skip) {
                    loadAdmobBanner(adContainer);
                } else if (checkData.appData.getFacebookBanner()) {
                    loadFacebookBanner(adContainer);
                } else if (checkData.appData.getYeahmobiBanner()) {
                    loadYeahmobiBanner(adContainer);
                } else if (checkData.appData.getMintegralBanner()) {
                    loadMintegralBanner(adContainer);
                } else {
                    loadStartAppBanner(adContainer);

                }
                break;
            // Example: with bannerNo 2, a Facebook failure calls this with (2, true), which tries
            // Admob. Admob's failure handler then sees a priority other than 1 and continues with
            // Yeahmobi, Mintegral or StartApp.
            case 2:
                if (checkData.appData.getFacebookBanner() && !skip) {
                    loadFacebookBanner(adContainer);
                } else if (checkData.appData.getAdmob()) {
                    loadAdmobBanner(adContainer);
                }
                else if (checkData.appData.getYeahmobiBanner()) {
                    loadYeahmobiBanner(adContainer);
                } else if (checkData.appData.getMintegralBanner()) {
                    loadMintegralBanner(adContainer);
                } else {
                    loadStartAppBanner(adContainer);

                }
                break;
            default:



        }
    }

    /**
     * Requests a smart banner. The guard matters because this is also reached from other networks'
     * failure callbacks, which can arrive after the fragment is detached.
     */
    public void loadAdmobBanner(final RelativeLayout parent) {
        if (!isAdded()) {
            return;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        final AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admobBanner_id));
        AdRequest adRequest;
        // In non-personalized mode the request carries the "npa" network extra set to "1";
        // otherwise a plain request is built.
        if (checkData.isNonPersonalize) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F")
                    .addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A")
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F")
                    .addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A")
                    .build();
        }
        adView.loadAd(adRequest);
        // The view is added hidden and becomes visible only in onAdLoaded, so a failed request
        // leaves an invisible view in the container.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A priority of 1 means Admob was tried first, so the chain goes back to
                // loadBannerAdPriority and skips Admob. Otherwise Admob was itself the fallback,
                // and the chain continues below it.
                if (checkData.appData.getAdmobBannerNo() == 1) {
                    loadBannerAdPriority(1,true);
                } else if (checkData.appData.getYeahmobiBanner()) {
                    loadYeahmobiBanner(parent);
                } else if (checkData.appData.getMintegralBanner()) {
                    loadMintegralBanner(parent);
                } else {
                    loadStartAppBanner(parent);
                }
            }
        });
        parent.addView(adView, lp);

    }

    /**
     * Requests a 50dp-high banner; the view is added to the container only after an ad has loaded.
     */
    public void loadFacebookBanner(final RelativeLayout parent) {
        if (!isAdded()) {
            return;
        }
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, getString(R.string.facebookBanner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                if (checkData.appData.getAdmobBannerNo() != 1) {
                    loadBannerAdPriority(2, true);
                } else if (checkData.appData.getYeahmobiBanner()) {
                    loadYeahmobiBanner(parent);
                } else if (checkData.appData.getMintegralBanner()) {
                    loadMintegralBanner(parent);
                } else {
                    loadStartAppBanner(parent);
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                parent.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Request an ad
        adView.loadAd();
    }

    public void loadYeahmobiBanner(final RelativeLayout parent) {
        if (!isAdded()) {
            return;
        }
        // The container is made visible before the request, unlike the Mintegral path, which hides
        // it until content arrives.
        parent.setVisibility(View.VISIBLE);

        // Requests a 320x50 banner, and the view passed to the success callback is added centered
        // in the container.
        CTService.getMRAIDBanner(activity, getString(R.string.yeahmobiBanner), parent, com.cloudtech.ads.enums.AdSize.AD_SIZE_320X50, new CTAdEventListener() {
            @Override
            public void onAdviewGotAdSucceed(CTNative c) {
                if (c != null) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    parent.addView(c, lp);
                }
            }

            @Override
            public void onAdviewGotAdFail(CTNative c) {
                // A Yeahmobi failure moves to Mintegral when it is enabled, and to StartApp
                // otherwise.
                if (checkData.appData.getMintegralBanner()) {
                    loadMintegralBanner(parent);
                }else{
                    loadStartAppBanner(parent);
                }
            }


            @Override
            public void onAdsVoGotAdSucceed(AdsNativeVO arg0) {

            }


            @Override
            public void onAdviewClicked(CTNative arg0) {

            }

            @Override
            public void onAdviewClosed(CTNative arg0) {
            }

            @Override
            public void onAdviewDestroyed(CTNative arg0) {

            }

            @Override
            public void onAdviewDismissedLandpage(CTNative arg0) {

            }

            @Override
            public void onAdviewIntoLandpage(CTNative arg0) {

            }

            @Override
            public void onInterstitialLoadSucceed(CTNative arg0) {

            }

            @Override
            public void onStartLandingPageFail(CTNative arg0) {
            }


        });

    }

    /**
     * Shows a native campaign as a banner. The container is hidden until a campaign fills the
     * inflated mintegral_banner layout, and a load error falls through to StartApp.
     */
    public void loadMintegralBanner(final ViewGroup parent) {
        if (!isAdded()) {
            return;
        }
        parent.setVisibility(View.GONE);
        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(
                activity.getString(R.string.mintegralNativeId));
        final MtgNativeHandler nativeHandle = new MtgNativeHandler(properties, activity);
        nativeHandle.addTemplate(new NativeListener.Template(3, 1));

        nativeHandle.setAdListener(new NativeListener.NativeAdListener() {


            @Override
            public void onAdLoadError(String message) {
                loadStartAppBanner(parent);
            }

            @Override
            public void onAdLoaded(List<Campaign> list, int templeteType) {
                fillBannerLayout(list, nativeHandle);
            }

            @Override
            public void onAdClick(Campaign campaign) {
            }

            protected void fillBannerLayout(List<Campaign> list, MtgNativeHandler nativeHandle) {
                View contentView = LayoutInflater.from(activity).inflate(R.layout.mintegral_banner, null);
                // Only the first campaign is used; with an empty or null list nothing is added and
                // the container stays hidden.
                if (list != null && list.size() > 0) {
                    Campaign campaignex = list.get(0);
                    RelativeLayout rlRoot = (RelativeLayout) contentView.findViewById(R.id.mintegral_banner_rl_root);
                    ImageView iconIv = (ImageView) contentView.findViewById(R.id.mintegral_banner_iv_icon);
                    TextView titleTV = (TextView) contentView.findViewById(R.id.mintegral_banner_tv_title);
                    TextView ctaTV = (TextView) contentView.findViewById(R.id.mintegral_banner_tv_cta);
                    TextView descTV = (TextView) contentView.findViewById(R.id.mintegral_banner_tv_app_desc);

                    if (!TextUtils.isEmpty(campaignex.getIconUrl())) {
                        ImageLoader.getInstance().displayImage(campaignex.getIconUrl(), iconIv);
                    }

                    titleTV.setText("" + campaignex.getAppName());
                    descTV.setText("" + campaignex.getAppDesc());
                    ctaTV.setText(campaignex.getAdCall());
                    // Registering the root view ties clicks on the whole banner to this campaign.
                    nativeHandle.registerView(rlRoot, campaignex);
                    parent.addView(contentView);
                    parent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
            }

            @Override
            public void onLoggingImpression(int type) {
            }

        });

        nativeHandle.load();
    }

    /**
     * Last step of the banner chain: the view is added at once, the container is shown when an ad
     * arrives and hidden when it fails, and no other network is tried after it.
     */
    public void loadStartAppBanner(final ViewGroup parent) {
        if (!isAdded()) {
            return;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        Banner soBanner = new Banner(activity, new BannerListener() {
            @Override
            public void onReceiveAd(View arg0) {
                parent.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailedToReceiveAd(View arg0) {
                Log.e("json", "onFailedToReceiveAd StartApp");
                parent.setVisibility(View.GONE);
            }

            @Override
            public void onClick(View arg0) {

            }


        });
        parent.addView(soBanner, lp);
    }


    /**
     * Native ads need both the remote flag and a working connection. A cached ad is preferred, and
     * only without one does the network chain start from getAdmobNativeNo().
     */
    protected void loadNativeAdsDialog() {
        boolean showNativeAds = checkData.appData.getShowNativeAds();

        if (showNativeAds && checkData.checkInternet()) {
            if (checkCacheAd(adsLayout)) {
                return;
            }
            loadAdWithPriority(checkData.appData.getAdmobNativeNo(), false);
        }
    }

    /**
     * Checks the static caches in AdsUtils in the order Admob, then Facebook (only while not
     * invalidated), then Yeahmobi, and shows the first one found. The type passed to showNativeAd
     * is 0, 1 or 2 to match the setter that was used. It returns true when an ad was shown.
     */
    public boolean checkCacheAd(ViewGroup parent) {
        if (AdsUtils.admobNativeAd != null) {
            nativeAdBuilder.setAdmobAd(AdsUtils.admobNativeAd);
            showNativeAd(parent, 0);
            return true;
        } else if (AdsUtils.facebookNativeAd != null && !AdsUtils.facebookNativeAd.isAdInvalidated()) {
            nativeAdBuilder.setFacebookAd(AdsUtils.facebookNativeAd);
            showNativeAd(parent, 1);
            return true;
        } else if (AdsUtils.yeahmobiNativeAd != null) {
            CTAdvanceNative ctan = new CTAdvanceNative(activity);
            // The cached Yeahmobi value is stored data, so a new CTAdvanceNative is created to
            // carry it into the builder.
            ctan.setNativeVO(AdsUtils.yeahmobiNativeAd);
            nativeAdBuilder.setYeahmobiAd(ctan);
            showNativeAd(parent, 2);
            return true;
        }
        return false;
    }

    /**
     * Reuses a cached Admob native ad if there is one, and otherwise loads a unified native ad
     * into the slot.
     */
    public void loadAdmobNative(final ViewGroup parent) {
        if (!isAdded()) {
            return;
        }
        if (AdsUtils.admobNativeAd != null) {
            nativeAdBuilder.setAdmobAd(AdsUtils.admobNativeAd);
            showNativeAd(parent, 0);
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(activity, getString(R.string.admobNativeId))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {// Show the ad.
                        nativeAdBuilder.setAdmobAd(unifiedNativeAd);
                        showNativeAd(parent, 0);

                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Mirrors the banner logic: with a priority of 1, Admob was first, so the
                        // chain retries the priority order while skipping it. Otherwise the chain
                        // drops to Yeahmobi or Mintegral. Unlike the banner chain, there is no
                        // StartApp step, so the slot stays empty when none is enabled.
                        if (checkData.appData.getAdmobNativeNo() == 1) {
                            loadAdWithPriority(1, true);
                        } else if (checkData.appData.getYeahmobiNative()) {
                            loadYeahmobiNative(parent);
                        } else if (checkData.appData.getMintegralNative()) {
                            loadMintegralNative(parent);
                        }
                    }
                })
                .build();

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F")
                .addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A")
                .build();

        adLoader.loadAd(adRequest);
    }

    public void loadFacebookNative(final ViewGroup parent) {
        if (!isAdded()) {
            return;
        }
        // An invalidated cached ad is not reused, and a new request is made instead.
        if (AdsUtils.facebookNativeAd != null && !AdsUtils.facebookNativeAd.isAdInvalidated()) {
            nativeAdBuilder.setFacebookAd(AdsUtils.facebookNativeAd);
            showNativeAd(parent, 1);
        } else {
            final NativeAd nativeAd = new NativeAd(activity, getString(R.string.facebookNative));
            nativeAd.setAdListener(new NativeCallBack() {
                @Override
                public void onError(Ad ad, AdError error) {
                    // A priority other than 1 means Facebook was first, so Admob gets its turn
                    // next. Otherwise the chain continues with Yeahmobi or Mintegral.
                    if (checkData.appData.getAdmobNativeNo() != 1) {
                        loadAdWithPriority(2, true);
                    } else if (checkData.appData.getYeahmobiNative()) {
                        loadYeahmobiNative(parent);
                    } else if (checkData.appData.getMintegralNative()) {
                        loadMintegralNative(parent);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // only show the ad this listener was set on
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }

                    nativeAdBuilder.setFacebookAd(nativeAd);
                    showNativeAd(parent, 1);
                }
            });

            // load the ad
            nativeAd.loadAd();
        }
    }


    protected void loadYeahmobiNative(final ViewGroup parent) {
        if (!isAdded()) {
            return;
        }
        if (AdsUtils.yeahmobiNativeAd != null) {
            CTAdvanceNative ctan = new CTAdvanceNative(activity);
            ctan.setNativeVO(AdsUtils.yeahmobiNativeAd);
            nativeAdBuilder.setYeahmobiAd(ctan);
            showNativeAd(parent, 2);
        }
        else {
            // Requests an advanced native ad with a 19:10 image ratio; a successful result is cast
            // to CTAdvanceNative for the builder.
            CTService.getAdvanceNative(getString(R.string.yeahmobiNative), activity, CTImageRatioType.RATIO_19_TO_10, new NativeCallBack() {
                @Override
                public void onAdviewGotAdSucceed(CTNative c) {
                    if (c != null) {
                        CTAdvanceNative ctan = (CTAdvanceNative) c;
                        nativeAdBuilder.setYeahmobiAd(ctan);
                        showNativeAd(parent, 2);
                    }
                }

                @Override
                public void onAdviewGotAdFail(CTNative c) {
                    Log.e("json", "onAdviewGotAdFail Native" + c.getErrorsMsg());
                    // A Yeahmobi failure falls to Mintegral only when it is enabled; otherwise the
                    // chain stops.
                    if (checkData.appData.getMintegralNative())
                        loadMintegralNative(parent);

                }
            });
        }
    }

    protected void loadMintegralNative(final ViewGroup parent) {
        if (!isAdded()) {
            return;
        }
        // The video id is used when native video is enabled, and the plain native id otherwise; a
        // template is added only for the non-video case.
        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(checkData.appData.getMintegralNativeVideo() ? getString(R.string.mintegralVideoId) : getString(R.string.mintegralNativeId));
        properties.put("layout_type", 0);
        final MtgNativeHandler nativeHandler = new MtgNativeHandler(properties, activity);
        if (!checkData.appData.getMintegralNativeVideo()) {
            nativeHandler.addTemplate(new NativeListener.Template(2, 1));
        }
        nativeHandler.setAdListener(new NativeCallBack() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                // The first campaign in the list is shown as type 3.
                Campaign campaign = list.get(0);
                nativeAdBuilder.setMintegralAd(campaign);
                showNativeAd(parent, 3);
            }

            // Mintegral ends the chain: only a cached ad that arrived meanwhile is used.
            @Override
            public void onAdLoadError(String s) {
                Log.e("json", "onAdLoadError Mintegral " + s);
                // When Mintegral fails, the only remaining option is a cached ad stored meanwhile;
                // if there is none, the slot stays empty.
                checkCacheAd(parent);

            }
        });
        nativeHandler.load();
    }

    public void showNativeAd(ViewGroup parent, int type) {
        if (!isAdded()) {
            return;
        }
        // Clearing the container first keeps a single ad in the slot if a cached ad and a freshly
        // loaded one both arrive.
        parent.removeAllViews();
        // The type picks which stored ad the builder renders: 0 Admob, 1 Facebook, 2 Yeahmobi, 3
        // Mintegral, matching the setter each caller used.
        View rootNative = nativeAdBuilder.buildAdView(activity, type);
        parent.addView(rootNative);

        AdsUtils.cacheNativeAd(activity);
    }


    /**
     * Same ordering as loadBannerAdPriority: adsNo 1 prefers the Admob native ad, 2 prefers
     * Facebook, and skip == true skips the preferred one after it failed. Other values load
     * nothing. adsLayout must already exist, which only initSimilarVideos guarantees.
     */
    private void loadAdWithPriority(int adsNo, boolean skip) {
        switch (adsNo) {
            // Example: with adsNo 1 and Admob disabled, Facebook is tried directly; if Facebook
            // fails, its handler sees a priority of 1 and moves on to Yeahmobi.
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
                break;
            default:

        }
    }

    public void checkPermission() {

        // Only WRITE_EXTERNAL_STORAGE is checked, and the result decides between requesting it and
        // opening the dialog.
        int permission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Without the permission only the request (code 1) is made. The dialog is not shown in
        // this call, and downloadArgs keeps the last prepared download.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1
            );

        }
        else {

            // With the permission granted, a rewarded ad is loaded when interstitial and rewarded
            // ads are enabled, ads are not removed, and downloadCount(0) returns an even number:
            // 0, 2 and 4 load one, while 1 and 3 do not.
            if (checkData.appData.getShowInterstitialAds() && !checkData.adsRemoved && checkData.appData.getAdmobRewardeded()) {
                if (checkData.downloadCount(0) % 2 == 0) {
                    AdsUtils.loadRewardedAd(activity);
                }


            }

            // The dialog is built from downloadArgs, the bundle the download action stored before
            // calling this method.
            DownloadDialog.newInstance(downloadArgs).show(activity.getSupportFragmentManager(), "downloadDialog");

        }
    }




    /* Interface for creating Option Menu */
    public interface OnInvokeCreateOptionsMenuListener {
        /**
         * Called from onCreateView so the host can create its options menu after actionBarHandler
         * exists.
         */
        void createOptionsMenu();
    }
}
