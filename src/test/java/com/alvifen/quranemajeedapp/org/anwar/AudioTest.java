/*
 * Robolectric tests that follow the app's recitation audio through its screens by checking which
 * clip the media player is given after each step. setUp makes every clip a 1 s clip that prepares
 * at once and keeps the shadow of the newest MediaPlayer in player. Each test opens a reader from
 * the home screen, starts playback from its menu, then calls complete() to let the clip end and
 * assertSource() to check the next data source. Streamed clips are compared as URLs built by
 * url(); files already on disk are compared as paths. Other tests cover errors, repeat and
 * translation, next and previous, downloads and deleting local audio.
 */
package com.alvifen.quranemajeedapp.org.anwar;

import static com.alvifen.quranemajeedapp.org.anwar.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvifen.quranemajeedapp.org.anwar.activities.audio.AudioActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.mushaf.ParahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahListActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahMushafActivity;
import com.alvifen.quranemajeedapp.org.anwar.activities.quran.AyahViewActivity;
import com.alvifen.quranemajeedapp.org.anwar.utils.DownloadUtil;
import com.alvifen.quranemajeedapp.org.anwar.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.EnumSet;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * Prefix of every streamed clip. url() appends the folder and the file, so a folder and
     * "002003" give BASE + folder + "/002003.mp3".
     */
    private static final String BASE = "http://localhost:8080/audio/";
    /**
     * The application context, used for PreferenceUtil, DownloadUtil and the download and
     * connectivity services.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the most recently created MediaPlayer, set by the create listener in setUp.
     * Whether the app reuses one player or makes one per clip, the checks always read the newest
     * one.
     */
    private ShadowMediaPlayer player;

    /** As on a device, stop() throws in the states that forbid it (idle, preparing, error). */
    @Implements(MediaPlayer.class)
    public static class DevicePlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void _stop() {
            // Any state outside this set, such as error or end, throws before super runs, so a
            // failed player keeps its state. aPlaybackErrorReleasesThePlayer needs this, because
            // the player is in the error state when the app tears it down.
            if (!EnumSet.of(State.PREPARED, State.STARTED, State.PAUSED, State.STOPPED, State.PLAYBACK_COMPLETED).contains(getState()))
                throw new IllegalStateException();
            super._stop();
        }
    }

    @Before
    public void setUp() {
        // Every source is a 1 s clip that prepares at once; the last created player is followed.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // The arguments are a duration of 1000 ms and a preparation delay of 0.
                // Preparation therefore finishes without waiting, and advancing the clock 1000 ms
                // in complete() reaches the end of the clip.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(android.media.MediaPlayer mp, ShadowMediaPlayer shadow) {
                // Keeps the newest shadow so that assertions after a clip change see the player
                // that is now in use.
                player = shadow;
            }
        });
    }

    /** Lets the current clip play to its end. */
    private static void complete() {
        // Runs the main looper tasks due within 1000 ms, which includes the completion callback of
        // a 1000 ms clip. That callback is what moves playback to the next clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private void assertSource(String expected) {
        // Runs the pending prepare and start tasks first; otherwise the data source read below
        // could still be the previous clip's.
        idle();
        // toDataSource builds the same key the shadow stores, so both URLs and local file paths
        // compare equal.
        assertEquals("source " + expected, DataSource.toDataSource(expected), player.getDataSource());
    }

    private static String url(String folder, String file) {
        return BASE + folder + "/" + file + ".mp3";
    }

    /** Opens the launcher on the given tab and starts the first row the filter leaves. */
    private static Activity open(int tab, String filter, Class<?> cls) {
        // tab is the home tab index and filter is the text typed into its list filter.
        return start(openFromHome(tab, filter, cls));
    }

    private static Activity play(Activity reader) {
        // Mushaf readers play in place, with no AudioActivity, so returning the reader lets those
        // tests keep using it.
        menu(reader, R.id.action_play_recitation);
        return reader;
    }

    /** Plays a list reader's or slider's recitation: AudioActivity starts; returns it. */
    private static Activity listen(Activity reader) {
        play(reader);
        // Takes the AudioActivity intent just launched by the play action and starts it.
        return start(next(AudioActivity.class));
    }

    @Test
    public void listReaderPlaysTheSurahInAudioActivityAfterTheBismillah() {
        Activity list = open(0, "2", AyahListActivity.class);
        play(list);
        Intent intent = next(AudioActivity.class);
        // The default is true, so this fails if the extra is missing. The list reader passes false
        // so that playback continues from ayah to ayah.
        assertFalse(intent.getBooleanExtra("exitOnComplete", true));
        AudioActivity audio = start(intent);
        // Surah 2 from its start plays the Bismillah clip 001001 first, then 002001, then 002002.
        assertSource(url("Alafasy_128kbps", "001001"));
        assertEquals(View.VISIBLE, audio.findViewById(R.id.start_card).getVisibility());
        complete();
        assertSource(url("Alafasy_128kbps", "002001"));
        complete();
        assertSource(url("Alafasy_128kbps", "002002"));
        // The start card is visible during the first clip and hidden by the time 002002 plays.
        assertEquals(View.GONE, audio.findViewById(R.id.start_card).getVisibility());
        // The automatic last-read position follows playback as "surah:ayah", here "2:2" once ayah
        // 2 is playing.
        assertEquals("2:2", PreferenceUtil.getLastReadAuto(context));

        // from a later ayah the recitation starts there, with no Bismillah
        listen(start(reader(AyahListActivity.class, "2", "3")));
        assertSource(url("Alafasy_128kbps", "002003"));
    }

    /** A playback error releases the player even though a failed player cannot stop. */
    @Test
    @Config(shadows = DevicePlayer.class)
    public void aPlaybackErrorReleasesThePlayer() {
        listen(open(0, "1", AyahListActivity.class));
        assertSource(url("Alafasy_128kbps", "001001"));
        // Reports error what=1 (MEDIA_ERROR_UNKNOWN), extra 0, which puts the shadow in the error
        // state where stop throws. END shows the player was still released.
        player.invokeErrorListener(1, 0);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void sliderPlaysSurahNineInAudioActivityWithoutBismillah() {
        Activity list = open(0, "9", AyahListActivity.class);
        // Switches the list to the slider layout (AyahViewActivity).
        menu(list, R.id.action_change_layout);
        listen(start(next(AyahViewActivity.class)));
        // Surah 9 starts directly at 009001 with no 001001 clip before it.
        assertSource(url("Alafasy_128kbps", "009001"));
        complete();
        assertSource(url("Alafasy_128kbps", "009002"));
    }

    @Test
    public void playAyahOptionPlaysOneAyahAndCloses() {
        Activity list = open(0, "2", AyahListActivity.class);
        // Row 3 of surah 2 is ayah 3, as the 002003 source below confirms.
        tapRow(list.findViewById(R.id.ayah_recycler_view), 3);
        pick("Play Ayah");
        Intent intent = next(AudioActivity.class);
        // The default is false, so this fails if the extra is missing.
        assertTrue(intent.getBooleanExtra("exitOnComplete", false));
        Activity audio = start(intent);
        assertEquals(View.GONE, audio.findViewById(R.id.buttonNext).getVisibility());
        assertEquals(View.GONE, audio.findViewById(R.id.buttonPrevious).getVisibility());
        assertSource(url("Alafasy_128kbps", "002003"));
        complete();
        // After its single clip the screen finishes.
        assertTrue(audio.isFinishing());
    }

    @Test
    public void surahMushafRecitesBismillahThenEveryAyahAndStops() {
        // Tab 1 opens the surah mushaf, which plays in place. Surah 114 starts with the Bismillah
        // clip.
        play(open(1, "114", AyahMushafActivity.class));
        assertSource(url("Alafasy_128kbps", "001001"));
        for (int ayah = 1; ayah <= 6; ayah++) {
            complete();
            // "11400" + ayah builds 114001 to 114006; this only works for single-digit ayah
            // numbers.
            assertSource(url("Alafasy_128kbps", "11400" + ayah));
        }
        complete();
        // After the sixth ayah there is no next clip and the player is released.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void parahMushafRecitesIntoTheNextSurahWithItsBismillah() {
        // build keeps the controller so the lifecycle can be driven to destroy at the end.
        ActivityController<Activity> parah = build(openFromHome(2, "1", ParahMushafActivity.class));
        play(parah.get());
        // Parah 1 begins with surah 1, whose own first ayah is 001001, so the loop covers 001001
        // to 001007 with no extra Bismillah clip.
        for (int ayah = 1; ayah <= 7; ayah++) {
            assertSource(url("Alafasy_128kbps", "00100" + ayah));
            complete();
        }
        // Moving into surah 2 plays 001001 as its Bismillah, then 002001.
        assertSource(url("Alafasy_128kbps", "001001"));
        complete();
        assertSource(url("Alafasy_128kbps", "002001"));
        // closing the screen ends the recitation
        parah.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void repeatAndTranslationChangeTheSequence() {
        Activity audio = listen(open(0, "1", AyahListActivity.class));
        TextView repeat = audio.findViewById(R.id.textRepeat);
        // One click sets the repeat count to 1, and the second button turns on the Urdu
        // translation clips.
        audio.findViewById(R.id.buttonRepeat).performClick();
        audio.findViewById(R.id.buttonUrduTranslation).performClick();
        assertEquals("1", repeat.getText().toString());
        // With repeat 1 and translation on, each ayah plays twice and then its translation:
        // 001001, 001001, then the translation of 001001, then 001002.
        assertSource(url("Alafasy_128kbps", "001001"));
        complete();
        assertSource(url("Alafasy_128kbps", "001001"));
        // STARTED shows the repeated clip is actually playing, not only set as the source.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        complete();
        assertSource(url("Shamshad_Ali_46", "001001"));
        complete();
        assertSource(url("Alafasy_128kbps", "001002"));
        complete();
        // These two completes pass the repeat of 001002 and reach its translation clip.
        complete();
        assertSource(url("Shamshad_Ali_46", "001002"));
        // next, during the translation clip: the new ayah gets its own repeat and translation
        audio.findViewById(R.id.buttonNext).performClick();
        assertSource(url("Alafasy_128kbps", "001003"));
        complete();
        assertSource(url("Alafasy_128kbps", "001003"));
        complete();
        assertSource(url("Shamshad_Ali_46", "001003"));
        // The repeat count cycles 1 -> 3 -> 5 -> off and is stored
        audio.findViewById(R.id.buttonRepeat).performClick();
        // From 1, two clicks give 3 and then 5, and the value is saved as the preference.
        audio.findViewById(R.id.buttonRepeat).performClick();
        assertEquals("5", repeat.getText().toString());
        assertEquals(5, PreferenceUtil.getRepeatCount(context));
        audio.findViewById(R.id.buttonRepeat).performClick();
        // A fourth step turns repeat off: the label is empty and the stored count is 0.
        assertEquals("", repeat.getText().toString());
        assertEquals(0, PreferenceUtil.getRepeatCount(context));
    }

    @Test
    public void nextAndPreviousMoveAcrossSurahs() {
        Activity audio = listen(open(0, "113", AyahListActivity.class));
        View next = audio.findViewById(R.id.buttonNext);
        // At ayah 1 of surah 113, previous only shows a toast and stays in place.
        audio.findViewById(R.id.buttonPrevious).performClick();
        assertEquals("Viewing first ayah of Surah", ShadowToast.getTextOfLatestToast());
        // Four clicks from 113:1 reach 113:5. Completing that ayah goes on to surah 114, through
        // its Bismillah 001001, to 114001.
        for (int i = 0; i < 4; i++) next.performClick();
        assertSource(url("Alafasy_128kbps", "113005"));
        complete();
        assertSource(url("Alafasy_128kbps", "001001"));
        complete();
        assertSource(url("Alafasy_128kbps", "114001"));
        // Five clicks from 114:1 reach 114:6. One more only shows the last-surah toast, and
        // previous then returns to 114:5.
        for (int i = 0; i < 5; i++) next.performClick();
        next.performClick();
        assertEquals("Viewing last Surah", ShadowToast.getTextOfLatestToast());
        audio.findViewById(R.id.buttonPrevious).performClick();
        assertSource(url("Alafasy_128kbps", "114005"));
    }

    @Test
    public void downloadAsksPermissionThenQueuesEveryAyahAndTheBismillah() {
        Activity list = open(0, "112", AyahListActivity.class);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // Runs AsyncTask work inline on the calling thread, so queuing is finished before the
        // request counts are read.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        menu(list, R.id.action_download_recitation);
        // The request code is checked, and the test then delivers the user's answer itself by
        // calling onRequestPermissionsResult.
        assertEquals(1000, shadowOf(list).getLastRequestedPermission().requestCode);
        list.onRequestPermissionsResult(1000, permission, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("App can not download audio without permission!", ShadowToast.getTextOfLatestToast());
        // A denied permission shows a toast and queues nothing.
        assertEquals(0, downloads.getRequestCount());

        // Grants the permission on the shadow application so that any permission check the app
        // makes passes, then sends the granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        list.onRequestPermissionsResult(1000, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // Five requests: the Bismillah and ayat 1 to 4 of surah 112. The Bismillah file is saved
        // under folder 1 and the others under folder 112.
        assertEquals(5, downloads.getRequestCount());
        String[] names = {"001001", "112001", "112002", "112003", "112004"};
        for (int i = 0; i < 5; i++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(i));
            assertEquals(Uri.parse(url("Alafasy_128kbps", names[i])), request.getUri());
            assertTrue(request.getDestination().toString(), request.getDestination().getPath()
                    .endsWith("Alafasy_128kbps/" + (i == 0 ? 1 : 112) + "/" + names[i] + ".mp3"));
        }
        assertEquals("Download completed", ShadowToast.getTextOfLatestToast());

        // With translation audio on, the player's menu queues the Urdu clips as well
        Activity audio = listen(list);
        audio.findViewById(R.id.buttonUrduTranslation).performClick();
        menu(audio, R.id.action_download_recitation);
        // Ten more requests are queued from the player, making 15. The last one is the translation
        // clip of 112:4, saved under the translation folder.
        assertEquals(15, downloads.getRequestCount());
        assertTrue(shadowOf(downloads.getRequest(14)).getDestination().getPath().endsWith("Shamshad_Ali_46/112/112004.mp3"));

        // Without a network nothing is queued
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu(list, R.id.action_download_recitation);
        assertEquals(15, downloads.getRequestCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You are not connected to Internet"));
    }

    @Test
    public void localFilesArePreferredUntilTheSurahIsDeleted() throws Exception {
        // Four empty local files: the Bismillah and 112:1 recitations, the 112:1 translation, and
        // the 113:1 recitation.
        String[] local = {DownloadUtil.getRecitationFilePath(context, 1, 1), DownloadUtil.getRecitationFilePath(context, 112, 1),
                DownloadUtil.getTranslationFilePath(context, 112, 1), DownloadUtil.getRecitationFilePath(context, 113, 1)};
        for (String path : local) {
            new File(path).getParentFile().mkdirs();
            // createNewFile returns true only if the file did not exist yet.
            assertTrue(new File(path).createNewFile());
        }
        Activity audio = listen(open(0, "112", AyahListActivity.class));
        // Existing files are played from their paths. 112002 has no file, so it is streamed from
        // its URL.
        assertSource(local[0]);
        complete();
        assertSource(local[1]);
        complete();
        assertSource(url("Alafasy_128kbps", "112002"));

        // Deleting the surah 112 audio removes its recitation and translation folders. The
        // Bismillah file under surah 1 and the surah 113 file stay.
        menu(audio, R.id.action_delete_recitation);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Surah audio deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(local[1]).getParentFile().exists());
        assertFalse(new File(local[2]).getParentFile().exists());
        assertTrue(new File(local[0]).exists());
        assertTrue(new File(local[3]).exists());

        // With no local file and no network, playback stops
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Next needs 112003, which has neither a local file nor a network, so a toast is shown and
        // the player is released.
        audio.findViewById(R.id.buttonNext).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You are not connected to Internet"));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}
