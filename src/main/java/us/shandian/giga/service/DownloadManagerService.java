/*
 * onCreate creates the binder, the manager and, on API 26 and later, the notification channel.
 * Clients bind to get the DMBinder, reach the manager through it, and call onMissionAdded for each
 * mission they want shown. Each such mission gets its own notification id, plus a listener that
 * rewrites that notification on progress, finish and error. DownloadMission posts those callbacks
 * to the main looper, so the notification updates run there.
 */
package us.shandian.giga.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import hd.crush.downloader.R;
import us.shandian.giga.get.DownloadManager;
import us.shandian.giga.get.DownloadMission;

/**
 * Holds the download manager for as long as the service lives and shows one notification per
 * mission with its progress.
 */
public class DownloadManagerService extends Service {
    private static final String CHANNEL_ID = "downloads";
    /**
     * Local binder: callers in this process use it to reach the manager object directly.
     */
    private DMBinder mBinder;
    private DownloadManager mManager;
    private NotificationManager mNotificationManager;
    /**
     * Last notification id handed out; the pre-increment makes the first id 1, then 2, and so on.
     */
    private int mNextId;

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new DMBinder();
        mManager = new DownloadManager();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.drawer_downloads), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class DMBinder extends Binder {
        public DownloadManager getDownloadManager() {
            return mManager;
        }

        public void onMissionAdded(DownloadMission mission) {
            final int id = ++mNextId;
            // Starts as an indeterminate bar until a progress update arrives with a known total.
            final NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(DownloadManagerService.this, CHANNEL_ID)
                            .setSmallIcon(android.R.drawable.stat_sys_download)
                            .setContentTitle(mission.name)
                            .setOnlyAlertOnce(true)
                            .setProgress(100, 0, true);
            mNotificationManager.notify(id, builder.build());
            mission.addListener(new DownloadMission.MissionListener() {
                @Override
                public void onProgressUpdate(long done, long total) {
                    // Example: 2,500,000 of 10,000,000 bytes gives 25. When the total is unknown,
                    // the bar stays indeterminate and the text shows 0%.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    builder.setProgress(100, percent, total <= 0).setContentText(percent + "%");
                    mNotificationManager.notify(id, builder.build());
                }

                @Override
                public void onFinish() {
                    // Progress values of 0, 0 remove the bar and leave the finished text.
                    builder.setProgress(0, 0, false)
                            .setSmallIcon(android.R.drawable.stat_sys_download_done)
                            .setContentText(getString(R.string.dl_finished));
                    mNotificationManager.notify(id, builder.build());
                }

                @Override
                public void onError(int errCode) {
                    builder.setProgress(0, 0, false)
                            .setSmallIcon(android.R.drawable.stat_notify_error)
                            .setContentText(getString(R.string.dl_error, errCode));
                    mNotificationManager.notify(id, builder.build());
                }
            });
        }
    }
}
