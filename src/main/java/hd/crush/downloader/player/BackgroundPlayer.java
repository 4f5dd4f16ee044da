/*
 * One service instance owns at most one MediaPlayer, and every start intent is dispatched on its
 * action in onStartCommand. Play/pause toggles the player and redraws the notification, and stop
 * tears everything down. Any other intent starts playback only when no player exists yet;
 * otherwise it is ignored and current playback keeps its title. The notification is rebuilt from
 * the player's current state each time. Its first button therefore shows "play" until preparation
 * finishes and the prepared callback redraws it.
 */
package hd.crush.downloader.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import hd.crush.downloader.ActivityCommunicator;
import hd.crush.downloader.R;

import java.io.IOException;

/**
 * Plays the intent's audio URL with the framework's media player under a foreground notification
 * with play/pause and stop; stops itself when the audio ends.
 */
public class BackgroundPlayer extends Service {
    /**
     * Set true when playback is set up and false in stop. It is public and static, so it can be
     * read without a reference to the service.
     */
    public static boolean isRunning = false;
    public static final String ACTION_PLAY_PAUSE = "hd.crush.downloader.player.PLAY_PAUSE";
    public static final String ACTION_STOP = "hd.crush.downloader.player.STOP";
    private static final String CHANNEL_ID = "background_player";
    private static final int NOTIFICATION_ID = 1;

    private MediaPlayer player;
    private String title, channelName;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (ACTION_PLAY_PAUSE.equals(action)) {
            // Before a player exists, or after stop has nulled it, play/pause does nothing, not
            // even a redraw.
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
            }
        } else if (ACTION_STOP.equals(action)) {
            stop();
        } else if (player == null) {
            title = intent.getStringExtra("title");
            channelName = intent.getStringExtra("channel_name");
            isRunning = true;
            // API 26 and later require a channel before posting. Creating it again with the same
            // id does not add a second channel.
            if (Build.VERSION.SDK_INT >= 26) {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, getString(R.string.player_channel_name), NotificationManager.IMPORTANCE_LOW));
            }
            // Called before preparing, so the service is already foreground while the stream
            // buffers. Since player is still null here, the button shows "play".
            startForeground(NOTIFICATION_ID, buildNotification());
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Prepared: start playback, then redraw so the button switches to "pause".
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
                }
            });
            // Reaching the end goes through the same teardown as the stop button.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            try {
                // The intent's data URI is the audio source. prepareAsync returns at once, and
                // playback begins in onPrepared above.
                player.setDataSource(intent.getData().toString());
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                stop();
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        // Decides the first action's icon and label; false whenever there is no player.
        boolean playing = player != null && player.isPlaying();
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setLargeIcon(ActivityCommunicator.getCommunicator().backgroundPlayerThumbnail)
                .setContentTitle(title)
                .setContentText(channelName)
                .setOngoing(true)
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        getString(playing ? R.string.player_pause : R.string.player_play), actionIntent(ACTION_PLAY_PAUSE))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.player_stop), actionIntent(ACTION_STOP))
                .build();
    }

    private PendingIntent actionIntent(String action) {
        Intent intent = new Intent(this, BackgroundPlayer.class).setAction(action);
        // Both actions use request code 0, but their different actions keep the two PendingIntents
        // distinct. FLAG_IMMUTABLE exists only from API 23, so it is added there and 0 is used
        // below that.
        return PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
    }

    /**
     * Removes the notification, schedules destruction, and releases and nulls the player, so later
     * play/pause intents are ignored.
     */
    private void stop() {
        stopForeground(true);
        stopSelf();
        if (player != null) {
            player.release();
            player = null;
        }
        isRunning = false;
    }

    @Override
    public void onDestroy() {
        // stop clears isRunning, so when stopSelf leads here, the teardown is not repeated.
        if (isRunning) {
            stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
