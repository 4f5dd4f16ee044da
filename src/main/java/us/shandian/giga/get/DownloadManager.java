package us.shandian.giga.get;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every mission of this process; a mission's id is its index. Video goes to the public
 * Movies folder, audio to Music.
 */
public class DownloadManager {
    private final List<DownloadMission> mMissions = new ArrayList<>();

    public int startMission(String url, String name, boolean isAudio, int threads) {
        File dir = Environment.getExternalStoragePublicDirectory(
                isAudio ? Environment.DIRECTORY_MUSIC : Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        DownloadMission mission = new DownloadMission(url, name, dir.getAbsolutePath(), threads);
        mMissions.add(mission);
        mission.start();
        return mMissions.size() - 1;
    }

    public DownloadMission getMission(int id) {
        return mMissions.get(id);
    }

    public int getCount() {
        return mMissions.size();
    }
}
