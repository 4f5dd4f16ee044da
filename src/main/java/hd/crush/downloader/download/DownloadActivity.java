/*
 * Binds to DownloadManagerService in onCreate. Once connected, it stores the service's
 * DownloadManager and starts mTick, which redraws the list and reschedules itself on the
 * main-thread handler while any mission is still running. The adapter reads missions straight from
 * that manager by position and reports zero rows until the connection exists. onDestroy removes
 * pending ticks before unbinding, so the tick loop stops along with the screen.
 */
package hd.crush.downloader.download;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hd.crush.downloader.R;
import us.shandian.giga.get.DownloadManager;
import us.shandian.giga.get.DownloadMission;
import us.shandian.giga.service.DownloadManagerService;

/**
 * Lists every mission of the bound download service with its progress, refreshed every 500 ms
 * while any mission runs.
 */
public class DownloadActivity extends AppCompatActivity {
    private DownloadManager mManager;
    private BaseAdapter mAdapter;
    /**
     * Created during construction on the main thread, so ticks and the adapter redraws they
     * trigger run there.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mAdapter.notifyDataSetChanged();
            for (int i = 0; i < mManager.getCount(); i++) {
                DownloadMission mission = mManager.getMission(i);
                // A mission counts as running while it is neither finished nor failed (errCode 0).
                // The first running mission found schedules the next tick in 500 ms, and when none
                // is left the loop stops.
                if (!mission.finished && mission.errCode == 0) {
                    mHandler.postDelayed(this, 500);
                    return;
                }
            }
        }
    };
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mManager = ((DownloadManagerService.DMBinder) service).getDownloadManager();
            // Runs the first tick right away so the list fills as soon as the manager is known.
            mTick.run();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        setTitle(R.string.drawer_downloads);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // mManager stays null until the service connects, so the list is empty until then.
                return mManager == null ? 0 : mManager.getCount();
            }

            @Override
            public Object getItem(int position) {
                return mManager.getMission(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.mission_item, parent, false);
                }
                DownloadMission mission = mManager.getMission(position);
                // Percent is done over length, so 250 of 1000 gives 25, and a length of 0 or less
                // gives 0 instead of dividing by zero. The status line then shows the error code
                // if errCode is set, otherwise the finished text, otherwise the percentage such as
                // "25%".
                int percent = mission.length > 0 ? (int) (mission.done * 100 / mission.length) : 0;
                ((TextView) convertView.findViewById(R.id.mission_name)).setText(mission.name);
                ((ProgressBar) convertView.findViewById(R.id.mission_progress))
                        .setProgress(mission.finished ? 100 : percent);
                ((TextView) convertView.findViewById(R.id.mission_status)).setText(mission.errCode != 0
                        ? getString(R.string.dl_error, mission.errCode)
                        : mission.finished ? getString(R.string.dl_finished) : percent + "%");
                return convertView;
            }
        };
        ((ListView) findViewById(R.id.missions)).setAdapter(mAdapter);
        bindService(new Intent(this, DownloadManagerService.class), mConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed first so none is left on the handler after unbinding.
        mHandler.removeCallbacks(mTick);
        unbindService(mConnection);
        super.onDestroy();
    }
}
