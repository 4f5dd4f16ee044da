/*
 * Tests the detail screen's play audio action. It starts BackgroundPlayer with the stream in the
 * preferred audio format and hands over the thumbnail through ActivityCommunicator. The service
 * posts a foreground notification with title, channel, large icon and a play/pause action, and
 * stops itself when the media ends. ShadowMediaPlayer gets media info for both audio files so the
 * player can prepare them. Switching the default format pref picks the m4a stream, and the
 * external player pref makes the action start a plain ACTION_VIEW intent with no component.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import hd.crush.downloader.detail.VideoItemDetailActivity;
import hd.crush.downloader.player.BackgroundPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** Taps play audio until a service starts (the thumbnail must have loaded first). */
    Intent playAudio(VideoItemDetailActivity d, MenuItem item) {
        // A one-element array lets the lambda hand the started service intent back out.
        Intent[] started = new Intent[1];
        assertTrue(Host.idleUntil(() -> {
            // Each idle round taps again and checks the application's queue of started services.
            d.onOptionsItemSelected(item);
            return (started[0] = shadowOf(app).getNextStartedService()) != null;
        }));
        return started[0];
    }

    @Test
    public void playAudioRunsTheBackgroundPlayerWithThePreferredFormat() {
        Host.prepare();
        // Static flags left by an earlier test are reset so they cannot block or alter this start.
        BackgroundPlayer.isRunning = false;
        ActivityCommunicator.getCommunicator().backgroundPlayerThumbnail = null;
        for (String f : new String[]{"audio.webm", "audio.m4a"}) {
            // MediaInfo(3000, 0): each file lasts 3000 ms and prepares with no delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlayTest.MEDIA + f), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        VideoItemDetailActivity d = PlayTest.openFromSearch();
        MenuItem audio = shadowOf(d).getOptionsMenu().findItem(R.id.action_play_audio);
        assertTrue(audio.isVisible());

        Intent i = playAudio(d, audio);
        assertEquals(BackgroundPlayer.class.getName(), i.getComponent().getClassName());
        // With no format pref stored, the webm stream is chosen.
        assertEquals(PlayTest.MEDIA + "audio.webm", i.getDataString());
        assertEquals("audio/webm", i.getType());
        assertNotNull(ActivityCommunicator.getCommunicator().backgroundPlayerThumbnail);

        // startCommand(0, 1) passes flags 0 and start id 1, as the system would for the first
        // start.
        ServiceController<BackgroundPlayer> c = Robolectric.buildService(BackgroundPlayer.class, i).create().startCommand(0, 1);
        assertTrue(BackgroundPlayer.isRunning);
        Notification n = shadowOf(c.get()).getLastForegroundNotification();
        assertEquals("Mountain Lake at Sunrise", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Nature Hour", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.getLargeIcon());
        Host.idleFor(1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1; the first action is play/pause, labelled pause while playing.
        Notification.Action playPause = shadowOf(nm).getNotification(1).actions[0];
        assertEquals(d.getString(R.string.player_pause), playPause.title.toString());
        // Sending the action's saved intent back to the service toggles it, so the label turns to
        // play. The second send below toggles again, letting playback run on to the end.
        c.get().onStartCommand(shadowOf(playPause.actionIntent).getSavedIntent(), 0, 2);
        assertEquals(d.getString(R.string.player_play), shadowOf(nm).getNotification(1).actions[0].title.toString());
        c.get().onStartCommand(shadowOf(playPause.actionIntent).getSavedIntent(), 0, 3);

        // A tap while the player is running starts no second service.
        d.onOptionsItemSelected(audio);
        assertNull(shadowOf(app).getNextStartedService());

        // The 3000 ms media has ended by now, so the service has cleared isRunning and stopped
        // itself.
        Host.idleFor(3);
        assertFalse(BackgroundPlayer.isRunning);
        assertTrue(shadowOf(c.get()).isStoppedBySelf());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(d.getString(R.string.default_audio_format_key), "m4a").commit();
        i = playAudio(d, audio);
        assertEquals(PlayTest.MEDIA + "audio.m4a", i.getDataString());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(d.getString(R.string.use_external_audio_player_key), true).commit();
        d.onOptionsItemSelected(audio);
        i = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(PlayTest.MEDIA + "audio.m4a", i.getDataString());
        assertEquals("audio/mp4", i.getType());
        assertNull(i.getComponent());
    }
}
