/*
 * Reacts to a single mission's callbacks. When the mission finishes, it broadcasts a media scanner
 * request for the file at location/name so the new file gets indexed. Progress and error callbacks
 * are ignored.
 */
package hd.crush.downloader.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import us.shandian.giga.get.DownloadMission;

class DownloadListener implements DownloadMission.MissionListener {
    DownloadMission mMission;
    Context mContext;

    public DownloadListener(Context context, DownloadMission mission) {
        mMission = mission;
        mContext = context;
    }

    public void onProgressUpdate(long position, long done) {
    }

    public void onFinish() {
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mMission.location + "/" + mMission.name)));
    }

    public void onError(int errCode) {

    }
}
