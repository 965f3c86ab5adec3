/*
 * Plays songs through the screens and watches the shared player in Staticke.bckPlayer. It also
 * reads the state kept in default shared preferences (current table id, loading flag, repeat and
 * shuffle modes) and the drawables on the play buttons. Time is driven by hand: Choreographer is
 * paused, clock advances the main looper, tap clicks and then advances 20 ms, and endSong advances
 * MEDIA_MS so that a playing song reaches its end. setUp and tearDown clear and release the static
 * player, so no test inherits one.
 */
package com.dorrorix.music;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import catalogue.CatalogueServer;
import device.Device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The player service, driven from the screens through their broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest
{
    /**
     * Passed to Device.boot and used by endSong to run a song to its end. At 500 ms the song bar
     * reads about 50, so one step of the bar is about 10 ms.
     */
    static final int MEDIA_MS = 1000;
    CatalogueServer server;
    SharedPreferences prefs;
    DatabaseUspavanke baza;
    MainActivity main;

    @Before
    public void setUp() {
        // The player is static, so it is cleared before boot, keeping a leftover from another test
        // from being seen as playing.
        Staticke.bckPlayer = null;
        ShadowChoreographer.setPaused(true); // frames only as the clock goes: animations do not move it
        Device.boot(MEDIA_MS);
        server = Device.catalogue(Device.CATALOGUE, 0);
        prefs = PreferenceManager.getDefaultSharedPreferences(Device.app());
        baza = new DatabaseUspavanke(Device.app());
        Device.launch(InicijalizujBazuAktivnost.class);
        main = Device.waitForActivity(MainActivity.class, 20000);
        // Lets 100 ms of start-up work run before the first tap.
        Device.waitFor(() -> false, 100);
    }

    @After
    public void tearDown() {
        server.stop();
        // The static player is released and dropped, so the next test starts with none.
        if (Staticke.bckPlayer != null) Staticke.bckPlayer.release();
        Staticke.bckPlayer = null;
    }

    @Test
    public void rowPlaysAndStripPausesAndResumes() {
        loadRow(1);
        // Row 1 is table id 2.
        assertEquals(2, current());
        waitPlaying();
        assertFalse(loading());
        // The player streams the table's URL for that song from the local server.
        assertEquals(DataSource.toDataSource(server.url("102.mp3")), shadowOf(Staticke.bckPlayer).getDataSource());
        assertEquals("Little Star Lullaby", ((TextView) main.findViewById(R.id.song_name_tx)).getText().toString());
        assertEquals(R.drawable.all_songs_pause_icon, icon(R.id.play_stop_img_btn_main));

        MediaPlayer player = Staticke.bckPlayer;
        clock(300);
        tap(main.findViewById(R.id.play_stop_img_btn_main));
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.all_songs_play_icon, icon(R.id.play_stop_img_btn_main));
        int at = player.getCurrentPosition();
        tap(main.findViewById(R.id.play_stop_img_btn_main));
        // Resuming keeps the same player object; a new one would mean the song was loaded again.
        assertSame(player, Staticke.bckPlayer);
        assertTrue(player.isPlaying());
        // The position paused at is a lower bound, so a restart from 0 would fail.
        assertTrue(player.getCurrentPosition() >= at); // resumed, not restarted
        assertEquals(R.drawable.all_songs_pause_icon, icon(R.id.play_stop_img_btn_main));
    }

    @Test
    public void stripButtonStopsWhileLoading() {
        loadRow(0);
        MediaPlayer player = Staticke.bckPlayer;
        tap(main.findViewById(R.id.play_stop_img_btn_main));
        clock(200);
        // Stopping during loading drops the static player within 200 ms, and the old one never
        // starts playing.
        assertNull(Staticke.bckPlayer);
        assertFalse(player.isPlaying());
        assertFalse(loading());
        // The strip shows play, not the loading icon.
        assertEquals(R.drawable.all_songs_play_icon, icon(R.id.play_stop_img_btn_main));
    }

    @Test
    public void nextAndPreviousWrapWithinTheListTheSongCameFrom() {
        tapRow(3);
        waitPlaying();
        tap(main.findViewById(R.id.next_buttton_main));
        waitPlaying();
        // Row 3 is id 4, the last, so next wraps to id 1.
        assertEquals(1, current());
        View single = openSingleSong();
        tap(single.findViewById(R.id.wrapper_previous));
        waitPlaying();
        // Previous from id 1 wraps back to id 4.
        assertEquals(4, current());

        baza.setFavorite(2, true);
        baza.setFavorite(4, true);
        // Favourites are ids 2 and 4, and this button switches to that list.
        tap(single.findViewById(R.id.favoritesButton));
        tapRow(0); // "Little Star Lullaby" from the favourites
        waitPlaying();
        tap(main.findViewById(R.id.next_buttton_main));
        waitPlaying();
        // Next follows the favourites list: from id 2 it goes to id 4, then wraps back to id 2.
        assertEquals(4, current());
        tap(main.findViewById(R.id.next_buttton_main));
        waitPlaying();
        assertEquals(2, current());
    }

    @Test
    public void completionFollowsRepeatAndShuffle() {
        tapRow(3);
        waitPlaying();
        View single = openSingleSong();
        tap(single.findViewById(R.id.wrapper_repeat)); // repeat one
        MediaPlayer first = Staticke.bckPlayer;
        endSong();
        // Repeat one starts the same song on a new player object.
        assertNotSame(first, Staticke.bckPlayer);
        assertEquals(4, current());
        tap(single.findViewById(R.id.wrapper_repeat)); // repeat all
        endSong();
        // Repeat all from the last song wraps to id 1.
        assertEquals(1, current());
        tap(single.findViewById(R.id.wrapper_repeat)); // off
        // Previous from id 1 wraps to id 4, which is then left to end with repeat off.
        tap(single.findViewById(R.id.wrapper_previous));
        waitPlaying();
        clock(MEDIA_MS + 100);
        assertFalse(Staticke.bckPlayer.isPlaying());
        // Once the song ends with repeat off, nothing new starts and the current id stays 4.
        assertEquals(4, current());
        assertEquals(R.drawable.all_songs_play_icon, icon(single, R.id.play_stop_img_btn));

        tap(single.findViewById(R.id.wrapper_shuffle));
        tap(single.findViewById(R.id.wrapper_repeat)); // repeat one turns shuffle off
        assertEquals(0, prefs.getInt(Staticke.KLJUC_SHUFFLE_MODE, -1));
        tap(single.findViewById(R.id.wrapper_shuffle)); // and shuffle turns repeat one off
        assertEquals(0, prefs.getInt(Staticke.KLJUC_REPEAT_MODE, -1));
        tap(single.findViewById(R.id.play_stop_img_btn));
        waitPlaying();
        // Shuffle is now on and repeat off, so the song after id 4 must be a different one.
        endSong();
        assertNotEquals(4, current());
    }

    @Test
    public void shuffleCanPickEveryFavouriteWhenThePlayingSongLeftThem() {
        tap(openSingleSong().findViewById(R.id.wrapper_shuffle));
        tap(main.findViewById(R.id.favoritesButton));
        baza.setFavorite(1, true);
        baza.setFavorite(2, true);
        // At most 20 rounds. Each round adds id 3 to the favourites, plays it, removes it while it
        // plays, and lets it end, until shuffle lands on id 2.
        for (int n = 0; n < 20 && current() != 2; n++) {
            baza.setFavorite(3, true);
            tap(main.findViewById(R.id.favoritesButton));
            tapRow(2); // "Sleepy Harbour", then taken out of the favourites while it plays
            waitPlaying();
            baza.setFavorite(3, false);
            endSong();
        }
        assertEquals(2, current()); // the last favourite was never picked
    }

    @Test
    public void offlineListPutsDownloadedFirstAndPlaysTheFile() throws Exception {
        // A 3-byte file stands in the app's folder, marked as id 3's local copy.
        File file = new File(Environment.getExternalStorageDirectory(), "com.dorrorix.music/103.mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        baza.setLokalnaAdresa(3, file.getAbsolutePath());
        baza.setDownloaded(3, true);
        // Row 0, id 1, is played from the stream.
        tapRow(0);
        waitPlaying();

        Device.network(false);
        clock(100);
        assertFalse(Staticke.systemIsOnline);
        // Offline, the downloaded song moves to the top and the rest keep their order.
        assertRows("Sleepy Harbour", "Moon Over the Meadow", "Little Star Lullaby", "Quiet Forest");
        assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.mask_for_offline_mode).getVisibility());
        // Rows that can only stream are covered by their offline mask.
        assertEquals(View.VISIBLE, list().getChildAt(1).findViewById(R.id.mask_for_offline_mode).getVisibility());
        waitPlaying(); // the stream stopped, the next song that can play offline goes on
        assertEquals(3, current());
        // The offline song plays from the local file path, not the URL.
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(Staticke.bckPlayer).getDataSource());
        tap(main.findViewById(R.id.next_buttton_main));
        waitPlaying();
        // id 3 is the only song playable offline, so next stays on it.
        assertEquals(3, current());

        Device.network(true);
        clock(100);
        assertTrue(Staticke.systemIsOnline);
        // Back online, the table order returns and the masks are hidden.
        assertRows("Moon Over the Meadow", "Little Star Lullaby", "Sleepy Harbour", "Quiet Forest");
        assertEquals(View.GONE, list().getChildAt(1).findViewById(R.id.mask_for_offline_mode).getVisibility());
    }

    @Test
    public void offlinePausedStreamIsNotResumedAndTheDialogIsShown() {
        tapRow(0);
        waitPlaying();
        tap(main.findViewById(R.id.play_stop_img_btn_main));
        Device.network(false);
        clock(100);
        // The play tap comes after going offline, on a paused stream that cannot be resumed
        // without the network.
        tap(main.findViewById(R.id.play_stop_img_btn_main));
        clock(200);
        assertFalse(Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying());
        // DialogCustomNoInternetFragment must show under the tag "fragment_alert".
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment_alert") instanceof DialogCustomNoInternetFragment);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.nema_interneta), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        clock(100);
        assertFalse(dialog.isShowing());
        // Confirming closes the dialog and clears the main activity's noInternetFragmentPrikazan
        // flag.
        assertFalse(main.noInternetFragmentPrikazan);
    }

    @Test
    public void seekBarsFollowAndSeekAndTheVolumeBarSetsTheVolume() {
        tapRow(0);
        waitPlaying();
        View single = openSingleSong();
        SeekBar pesma = single.findViewById(R.id.seekBarForSong);
        clock(500);
        // After 500 ms of a 1000 ms song the bar must read between 40 and 60.
        assertTrue(pesma.getProgress() >= 40 && pesma.getProgress() <= 60);
        drag(pesma, 25); // a user's drag seeks the song
        // Dragging to 25 seeks to 25% of 1000 = 250 ms, plus the 20 ms drag() then plays, which
        // gives about 270. The check allows 260 ± 20.
        assertEquals(260, Staticke.bckPlayer.getCurrentPosition(), 20);

        tap(single.findViewById(R.id.wrapper_volume));
        assertEquals(View.VISIBLE, single.findViewById(R.id.volume_bar_wrapper).getVisibility());
        drag(single.findViewById(R.id.seekBar), 3);
        // The volume bar's value is written as the music stream's volume, 3 here.
        assertEquals(3, ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // setProgress reports fromUser as false, so the listener is called directly with true, as
        // on a user's drag.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        clock(20);
    }

    ListView list() {
        ListView list = main.findViewById(R.id.listView);
        // Rows exist only after layout, so a list without children is measured and laid out at
        // 720×1280.
        if (list.getChildCount() == 0) {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
        }
        return list;
    }

    void assertRows(String... names) {
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list().getChildAt(i).findViewById(R.id.ime_id)).getText().toString());
        }
    }

    // a song is still loading 20 ms after the tap: preparing takes 50
    void loadRow(int i) {
        tapRow(i);
        // While loading, the strip button shows the loop icon in place of play or pause.
        assertEquals(R.drawable.ic_loop_black_24dp, icon(R.id.play_stop_img_btn_main));
        assertTrue(loading());
    }

    void tapRow(int i) {
        tap(list().getChildAt(i));
    }

    void tap(View view) {
        // performClick returns true only when a click listener ran, so tapping a view without one
        // fails the test.
        assertTrue(view.performClick());
        clock(20);
    }

    View openSingleSong() {
        tap(main.findViewById(R.id.song_name_tx));
        // findFragmentByTag returns null when no single-song fragment was added, which fails here.
        return main.getSupportFragmentManager().findFragmentByTag(Staticke.TAG_SINGLESONG_FRAGMENT).getView();
    }

    void clock(int ms) {
        // idleFor moves the paused looper's clock forward and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void endSong() {
        clock(MEDIA_MS);
        // Only usable where something plays after the song ends, since otherwise waitPlaying fails
        // after 3000 ms.
        waitPlaying();
    }

    void waitPlaying() {
        assertTrue(Device.waitFor(() -> Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying(), 3000));
    }

    int current() {
        // -1 means no current song is stored.
        return prefs.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, -1);
    }

    boolean loading() {
        return prefs.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false);
    }

    int icon(int id) {
        return icon(main.getWindow().getDecorView(), id);
    }

    int icon(View root, int id) {
        // getCreatedFromResId returns the resource the drawable was loaded from, so icons compare
        // as R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
