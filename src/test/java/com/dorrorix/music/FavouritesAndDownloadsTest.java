/*
 * Drives favourites and downloads through the UI. Each test calls start with a catalogue folder
 * and a choice on storage permission, opens a row's options dialog, and taps buttons found by
 * their label. It then checks the table through main.bazaUspavanki, the files on external storage,
 * and the row widgets. Rows come from a ListView laid out by hand, and dialogs are found by their
 * fragment tag. Row i is table id i + 1 and server id 101 + i. Some tests serve a changed
 * catalogue from a temporary folder: one with a large 101.mp3 and no 103.mp3, or one whose 101
 * points at a socket that cuts the transfer short.
 */
package com.dorrorix.music;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.download.helper.MarkableImageView;
import com.google.android.material.navigation.NavigationView;
import com.interstitial.helper.EntryData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import catalogue.CatalogueServer;
import device.Device;

import static com.dorrorix.music.Staticke.TAG_FAVORITES_FRAGMENT;
import static java.nio.charset.StandardCharsets.UTF_8;
import static com.dorrorix.music.Staticke.TAG_SONGS_FRAGMENT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Favourites and song downloads, driven as a user does: row icons, dialog buttons, the drawer. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesAndDownloadsTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so every rewritten
     * catalogue and song file is gone after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    CatalogueServer server;
    MainActivity main;

    @After public void stopServer() {
        // server is still null when a test failed before start assigned it.
        if (server != null) server.stop();
    }

    @Test public void favouriteAddedFromSongsIsListedThenRemovedFromFavourites() {
        start(Device.CATALOGUE, false);
        click(options(TAG_SONGS_FRAGMENT, 0), R.string.add_to_favorites);
        // The Favourites button is reached through the songs fragment's view, as a user on that
        // tab would reach it.
        tab(TAG_SONGS_FRAGMENT).findViewById(R.id.favoritesButton).performClick();
        assertEquals("Moon Over the Meadow", ((TextView) row(TAG_FAVORITES_FRAGMENT, 0).findViewById(R.id.ime_id)).getText().toString());
        // NoFavWrap must not be visible while a favourite is listed.
        assertNotEquals(View.VISIBLE, tab(TAG_FAVORITES_FRAGMENT).findViewById(R.id.NoFavWrap).getVisibility());
        click(options(TAG_FAVORITES_FRAGMENT, 0), R.string.remove_from_favorites);
        ListView list = tab(TAG_FAVORITES_FRAGMENT).findViewById(R.id.listView);
        // Footer rows are subtracted, so zero means no song rows remain.
        assertEquals(0, list.getCount() - list.getFooterViewsCount());
        assertEquals(View.VISIBLE, tab(TAG_FAVORITES_FRAGMENT).findViewById(R.id.NoFavWrap).getVisibility());
    }

    @Test public void downloadAsksPermissionThenWritesTheSongAndMarksItsRow() throws Exception {
        start(Device.CATALOGUE, false);
        Dialog dialog = options(TAG_SONGS_FRAGMENT, 0);
        click(dialog, R.string.download_song);
        // Without the permission, the first tap only requests it and starts no transfer.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(main.proveriDaLiJeDownloadProgressUToku(1));
        shadowOf(Device.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The same dialog is still open, and its download button is tapped again after the grant.
        click(dialog, R.string.download_song);
        assertTrue(Device.waitFor(() -> main.bazaUspavanki.isDownloaded(1), 10000));
        // The saved file must match the served file byte for byte.
        assertArrayEquals(bytes(new File(Device.CATALOGUE, "101.mp3")), bytes(song("101")));
        assertTrue(((MarkableImageView) row(TAG_SONGS_FRAGMENT, 0).findViewById(R.id.photo)).isChecked());
        // After the download the dialog's button reads song_downloaded and is disabled, so it
        // cannot be started again.
        assertFalse(button(dialog.getWindow().getDecorView(), R.string.song_downloaded).isEnabled());
    }

    @Test public void cancelledDownloadLeavesNoFileAndNoMark() throws Exception {
        start(catalogueWithLarge101(), true);
        Dialog dialog = options(TAG_SONGS_FRAGMENT, 0);
        click(dialog, R.string.download_song);
        // Waits until the transfer has reported progress and the row shows its bar, so that cancel
        // lands mid-transfer on the 64 MiB file.
        assertTrue(Device.waitFor(() -> main.VratitrenutniProgress(1) > 0
                && row(TAG_SONGS_FRAGMENT, 0).findViewById(R.id.progressBar).getVisibility() == View.VISIBLE, 10000));
        click(dialog, R.string.cancel_download);
        assertTrue(Device.waitFor(() -> !main.proveriDaLiJeDownloadProgressUToku(1), 10000));
        assertNotDownloaded(dialog, 0, "101");
    }

    @Test public void missingSongOnServerEndsInErrorWithNoFile() throws Exception {
        start(catalogueWithLarge101(), true);
        // Row 2 is server id 103, whose file this catalogue folder does not hold, so the request
        // for it fails.
        Dialog dialog = options(TAG_SONGS_FRAGMENT, 2);
        click(dialog, R.string.download_song);
        // Table id 3 is row 2. The download must end, not hang, before the checks run.
        assertTrue(Device.waitFor(() -> !main.proveriDaLiJeDownloadProgressUToku(3), 10000));
        assertNotDownloaded(dialog, 2, "103");
    }

    @Test public void transferCutOffByTheServerIsNotKeptAsTheSong() throws Exception {
        // Port 0 lets the system pick a free port, with a backlog of one on loopback only.
        try (ServerSocket cutter = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = cutter.accept()) {
                    // The request is read once, only so that the reply comes after it.
                    socket.getInputStream().read(new byte[4096]);
                    // The headers promise 100000 bytes, but only 5000 follow before
                    // try-with-resources closes the socket, leaving the body 95000 bytes short.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes(UTF_8));
                    socket.getOutputStream().write(new byte[5000]);
                } catch (IOException e) {
                }
            }).start();
            String json = new String(bytes(new File(Device.CATALOGUE, "songs.json")), UTF_8);
            // Only the 101.mp3 link is pointed at the cutting socket. The rest of the catalogue
            // text is copied unchanged.
            Files.write(tmp.newFile("songs.json").toPath(), json.replace("{host}/101.mp3", "127.0.0.1:" + cutter.getLocalPort() + "/101.mp3").getBytes(UTF_8));
            start(tmp.getRoot(), true);
            Dialog dialog = options(TAG_SONGS_FRAGMENT, 0);
            click(dialog, R.string.download_song);
            assertTrue(Device.waitFor(() -> !main.proveriDaLiJeDownloadProgressUToku(1), 10000));
            assertNotDownloaded(dialog, 0, "101");
        }
    }

    @Test public void downloadAllFetchesEveryAllowedSong() throws Exception {
        start(Device.CATALOGUE, true);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.download_all_item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DIALOG")).getDialog();
        // download_all_counts is formatted with 0 and 4: none of the four table songs is
        // downloaded yet.
        assertEquals(main.getString(R.string.download_all_counts, 0, 4), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only three are expected, because the fourth song carries download-allowed "0", as
        // FirstStartTest checks.
        assertTrue(Device.waitFor(() -> main.returnNumberDownloaded() == 3, 15000));
        for (int i = 0; i < 4; i++) {
            String id = String.valueOf(101 + i);
            // The song id is the assertion message, so a failure names the row.
            assertEquals(id, i < 3, ((MarkableImageView) row(TAG_SONGS_FRAGMENT, i).findViewById(R.id.photo)).isChecked());
            if (i < 3) assertArrayEquals(bytes(new File(Device.CATALOGUE, id + ".mp3")), bytes(song(id)));
        }
        // The disallowed song neither gets a progress entry nor a file.
        assertFalse(main.proveriDaLiJeDownloadProgressUToku(4) || song("104").exists());
    }

    void start(File catalogue, boolean permission) {
        Device.boot(60000);
        // The permission is granted before launch, so it is already in place when the app first
        // asks.
        if (permission) shadowOf(Device.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = Device.catalogue(catalogue, 0);
        Device.launch(InicijalizujBazuAktivnost.class);
        main = Device.waitForActivity(MainActivity.class, 20000);
        assertNotNull("main screen", main);
        // Lets 200 ms of queued start-up work run before the test touches the screen.
        Device.waitFor(() -> false, 200);
    }

    // the catalogue with 101.mp3 large enough to cancel in flight, and no 103.mp3
    File catalogueWithLarge101() throws Exception {
        File dir = tmp.getRoot();
        Files.copy(new File(Device.CATALOGUE, "songs.json").toPath(), new File(dir, "songs.json").toPath());
        // 64 << 20 = 67,108,864 zero bytes, enough for progress to show before the transfer
        // completes. Only songs.json is copied, so 102.mp3 and 104.mp3 are absent as well.
        Files.write(new File(dir, "101.mp3").toPath(), new byte[64 << 20]);
        return dir;
    }

    void assertNotDownloaded(Dialog dialog, int row, String serverId) {
        // The row index maps to table id row + 1.
        assertFalse(main.bazaUspavanki.isDownloaded(row + 1));
        // Neither the final file nor its .part sibling may be left behind.
        assertFalse(song(serverId).exists() || new File(song(serverId) + ".part").exists());
        View view = row(TAG_SONGS_FRAGMENT, row);
        assertFalse(((MarkableImageView) view.findViewById(R.id.photo)).isChecked());
        assertEquals(View.GONE, view.findViewById(R.id.progressBar).getVisibility());
        // The dialog must offer the download again, enabled.
        assertTrue(button(dialog.getWindow().getDecorView(), R.string.download_song).isEnabled());
    }

    View tab(String tag) {
        // findFragmentByTag returns null for an unknown tag, so a missing fragment fails here with
        // a NullPointerException.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    View row(String tag, int i) {
        // Runs pending main-thread work first, so adapter changes reach the list before its rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = tab(tag).findViewById(R.id.listView);
        // A ListView creates child rows only in layout, so it is measured and laid out at
        // 1080×1920 when it has none or a layout is pending.
        if (list.getChildCount() == 0 || list.isLayoutRequested()) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        // Children are indexed by visible position. This returns null when i is past the rows laid
        // out.
        return list.getChildAt(i);
    }

    Dialog options(String tag, int i) {
        row(tag, i).findViewById(R.id.more_options).performClick();
        // Idling lets the dialog fragment commit before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT)).getDialog();
    }

    // taps the dialog's button with this label, as a user can only when it is enabled
    void click(Dialog dialog, int label) {
        // A label that matches no button gives null here, which then fails with a
        // NullPointerException.
        Button button = button(dialog.getWindow().getDecorView(), label);
        assertTrue(button.isEnabled());
        button.performClick();
        // Idling runs whatever the click posted to the main thread before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Button button(View view, int label) {
        // The match is depth first on the exact text of main.getString(label), and the first match
        // wins.
        if (view instanceof Button && ((Button) view).getText().toString().equals(main.getString(label))) return (Button) view;
        // The loop condition fails at once for a view that is not a ViewGroup, so leaves end the
        // search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    static File song(String serverId) {
        // Songs are expected under external storage, in a folder named by EntryData.packagenameId,
        // as <serverId>.mp3.
        return new File(Environment.getExternalStorageDirectory(), EntryData.packagenameId + "/" + serverId + ".mp3");
    }

    static byte[] bytes(File file) throws Exception {
        // A missing file throws NoSuchFileException, which fails the test.
        return Files.readAllBytes(file.toPath());
    }
}
