/*
 * setupNavMenu must run before setupStreamList, because it creates the adapter that
 * setupStreamList fills. The adapter holds one label per stream in list order, so the drop-down
 * index doubles as an index into the stream list. setupMenu inflates the menu, and onItemSelected
 * routes each known item to its listener. The audio action's visibility is kept in showAudio, so
 * showAudioAction works whether it is called before or after the menu exists.
 */
package hd.crush.downloader.detail;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import java.util.List;

import hd.crush.downloader.R;
import hd.crush.downloader.extractor.MediaFormat;
import hd.crush.downloader.extractor.stream_info.VideoStream;

/**
 * The detail screen's action bar: a drop-down list of the video streams (its selection is the
 * selected stream) and the menu actions, each handed the selected stream's index.
 */
@SuppressWarnings("deprecation")
public class ActionBarHandler {
    private AppCompatActivity activity;
    private ArrayAdapter<String> streamAdapter;
    /**
     * Null until setupMenu runs; showAudioAction checks it before touching the menu.
     */
    private Menu menu = null;
    /**
     * Applied to the play-audio item when setupMenu inflates the menu.
     */
    private boolean showAudio = true;

    private OnActionListener onShareListener;
    private OnActionListener onOpenInBrowserListener;
    private OnActionListener onPlayWithKodiListener;
    private OnActionListener onDownloadListener;
    private OnActionListener onPlayAudioListener;

    public interface OnActionListener {
        void onActionSelected(int selectedStreamId);
    }

    public ActionBarHandler(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the activity given to the constructor, so later reads of the selection go to this
     * activity's action bar.
     */
    public void setupNavMenu(AppCompatActivity activity) {
        this.activity = activity;
        ActionBar actionBar = activity.getSupportActionBar();
        streamAdapter = new ArrayAdapter<>(actionBar.getThemedContext(), android.R.layout.simple_spinner_item);
        streamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // No callback needed: getSelectedVideoStream reads the drop-down's selection.
        actionBar.setListNavigationCallbacks(streamAdapter, null);
    }

    public void setupStreamList(List<VideoStream> videoStreams) {
        streamAdapter.clear();
        for (VideoStream stream : videoStreams) {
            // Each label is the format name plus the resolution: format 0 with 720p gives "MPEG-4
            // 720p". An unknown format id gives an empty name, so the label is just " 720p".
            streamAdapter.add(MediaFormat.getNameById(stream.format) + " " + stream.resolution);
        }
        // Resets the selection to the first stream each time the list is refilled.
        activity.getSupportActionBar().setSelectedNavigationItem(0);
    }

    public int getSelectedVideoStream() {
        return activity.getSupportActionBar().getSelectedNavigationIndex();
    }

    public void setupMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        inflater.inflate(R.menu.videoitem_detail, menu);
        menu.findItem(R.id.action_play_audio).setVisible(showAudio);
    }

    /**
     * Known items return true even while their listener is still null, so the tap is consumed. Any
     * other item returns false, which lets the activity handle it, as with the home button.
     */
    public boolean onItemSelected(MenuItem item) {
        OnActionListener listener;
        switch (item.getItemId()) {
            case R.id.menu_item_share:
                listener = onShareListener;
                break;
            case R.id.menu_item_openInBrowser:
                listener = onOpenInBrowserListener;
                break;
            case R.id.action_play_with_kodi:
                listener = onPlayWithKodiListener;
                break;
            case R.id.menu_item_download:
                listener = onDownloadListener;
                break;
            case R.id.action_play_audio:
                listener = onPlayAudioListener;
                break;
            default:
                return false;
        }
        // Listeners are set once the stream info has arrived.
        if (listener != null) {
            listener.onActionSelected(getSelectedVideoStream());
        }
        return true;
    }

    public void showAudioAction(boolean show) {
        showAudio = show;
        if (menu != null) {
            menu.findItem(R.id.action_play_audio).setVisible(show);
        }
    }

    public void setOnShareListener(OnActionListener listener) {
        onShareListener = listener;
    }

    public void setOnOpenInBrowserListener(OnActionListener listener) {
        onOpenInBrowserListener = listener;
    }

    public void setOnPlayWithKodiListener(OnActionListener listener) {
        onPlayWithKodiListener = listener;
    }

    public void setOnDownloadListener(OnActionListener listener) {
        onDownloadListener = listener;
    }

    public void setOnPlayAudioListener(OnActionListener listener) {
        onPlayAudioListener = listener;
    }
}
