/*
 * onCreateView inflates the list and sets up an item builder whose tap listener opens the detail
 * screen with service 0. onCreateOptionsMenu wires the search box so that only a submitted query,
 * not each keystroke, calls search. search clears the old results and message, fetches on a plain
 * thread, and posts either showResults or showMessage back to the UI thread. messageView,
 * resultsView and infoItemBuilder are set in onCreateView and must exist before the first search.
 */
package hd.crush.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import hd.crush.downloader.detail.VideoItemDetailActivity;
import hd.crush.downloader.extractor.TubeMate;
import hd.crush.downloader.extractor.stream_info.StreamPreviewInfo;
import hd.crush.downloader.info_list.InfoItemBuilder;

/**
 * Search screen of MainActivity: the search action of its options menu runs a query on the
 * video site off the UI thread and lists the results; a tap opens the detail screen.
 */
public class SearchFragment extends Fragment {
    /**
     * 0 is the only id TubeMate.getService maps to a site; any other id would give null.
     */
    private static final int SERVICE_ID = 0;

    private TextView messageView;
    private LinearLayout resultsView;
    private InfoItemBuilder infoItemBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stream_list, container, false);
        messageView = (TextView) rootView.findViewById(R.id.list_message);
        resultsView = (LinearLayout) rootView.findViewById(R.id.list_items);
        infoItemBuilder = new InfoItemBuilder(getActivity(), rootView);
        infoItemBuilder.setOnItemSelectedListener(new InfoItemBuilder.OnItemSelectedListener() {
            @Override
            public void selected(String url) {
                VideoItemDetailActivity.open(getActivity(), url, SERVICE_ID);
            }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling; no search
                // runs until the query is submitted.
                return false;
            }
        });
    }

    private void search(final String query) {
        // The activity is captured on the UI thread before the worker starts, since getActivity
        // can return null once the fragment is detached.
        final Activity activity = getActivity();
        // Old rows and any earlier message are cleared at once, so a slow query shows an empty
        // list rather than stale results.
        resultsView.removeAllViews();
        messageView.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<StreamPreviewInfo> results = TubeMate.getService(SERVICE_ID).search(query);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showResults(results);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only an IOException is reported as a network error; extraction
                            // failures and any other exception show the general error.
                            showMessage(e instanceof IOException ? R.string.network_error : R.string.general_error);
                        }
                    });
                }
            }
        }).start();
    }

    private void showResults(List<StreamPreviewInfo> results) {
        // An empty result list shows the no-results message instead of rows.
        if (results.isEmpty()) {
            showMessage(R.string.no_results);
            return;
        }
        for (StreamPreviewInfo info : results) {
            resultsView.addView(infoItemBuilder.buildView(resultsView, info));
        }
    }

    private void showMessage(int messageId) {
        messageView.setText(messageId);
        messageView.setVisibility(View.VISIBLE);
    }
}
