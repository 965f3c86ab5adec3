/*
 * Runs InicijalizujBazuAktivnost against a local catalogue server and checks what it leaves in the
 * DatabaseUspavanke table and in the default shared preferences. It also checks which activity or
 * dialog follows. Tests set the stage through the flags KLJUC_BAZA_POPUNJENA,
 * KLJUC_VERZIJA_JSONA_APLIKACIJE and KLJUC_VREME_USPESNE_PROVERE_JSON, through rows or an older
 * schema written straight into the database file, through the network switch, or through a second
 * server with a broken catalogue. The branches covered are a first fill, an update that carries
 * per-song state over by server id, no network, an unreadable reply, a version that is not newer,
 * an old table layout, and a recent check that skips fetching.
 */
package com.dorrorix.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import catalogue.CatalogueServer;
import device.Device;

import static org.junit.Assert.*;

/** The first start fills the table from the catalogue and opens the main screen, and its branches. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    CatalogueServer server;
    SharedPreferences prefs;
    DatabaseUspavanke baza;

    @Before
    public void setUp() {
        Device.boot(60000);
        server = Device.catalogue(Device.CATALOGUE, 0);
        prefs = PreferenceManager.getDefaultSharedPreferences(Device.app());
        // Opened on the app context, the same table the activity writes, so tests can seed rows
        // before launch and read them after.
        baza = new DatabaseUspavanke(Device.app());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void catalogueFillsTheTableAndOpensTheMainScreen() {
        Device.launch(InicijalizujBazuAktivnost.class);
        assertNotNull(Device.waitForActivity(MainActivity.class, 20000));

        ArrayList<DatabaseElementUspavanka> pesme = baza.VratiSvePesme();
        assertEquals(4, pesme.size()); // the song with "android": false is left out
        assertEquals("Moon Over the Meadow", pesme.get(0).getIme());
        assertEquals(server.url("102.mp3"), pesme.get(1).getStream()); // https turned into http
        // The third song's lyrics and performer hold the Staticke placeholder identifiers.
        assertEquals(Staticke.identifikator_pesma_nema_lyrics, pesme.get(2).getLyrics());
        assertEquals(Staticke.identifikator_pesma_nema_performera, pesme.get(2).getSongPerformer());
        // FavouritesAndDownloadsTest relies on this row: Download all fetches three songs, not
        // four.
        assertEquals("0", pesme.get(3).getSongDownloadAllowed());
        // The catalogue's version, 3, is stored, and later starts compare against it.
        assertEquals(3, prefs.getInt(Staticke.KLJUC_VERZIJA_JSONA_APLIKACIJE, -1));
        assertTrue(prefs.getBoolean(Staticke.KLJUC_BAZA_POPUNJENA, false));
        // The check time must fall within the last minute.
        assertTrue(System.currentTimeMillis() - prefs.getLong(Staticke.KLJUC_VREME_USPESNE_PROVERE_JSON, 0) < 60000);
    }

    @Test
    public void newCatalogueKeepsFavouritesAndDownloadsByServerId() {
        ContentValues stara = new ContentValues();
        stara.put(DatabaseUspavanke.KEY_IME, "old row");
        // Server id 103 ties this row to a song in the new catalogue, while its name, "old row",
        // matches none.
        stara.put(DatabaseUspavanke.KEY_JEDINSTVEN_ID_SA_SERVERA, "103");
        stara.put(DatabaseUspavanke.KEY_FAVORIT, "1");
        stara.put(DatabaseUspavanke.KEY_SONG_DOWNLOADED, "1");
        stara.put(DatabaseUspavanke.KEY_LOKALNA_ADRESA, "/sdcard/103.mp3");
        baza.vratiPokazivacNaBazu().insert(DatabaseUspavanke.TABLE_USPAVANKE, null, stara);
        // Stored version 2 is below the catalogue's 3, and a check time of 0 forces a fetch, so
        // the table is rewritten.
        prefs.edit().putBoolean(Staticke.KLJUC_BAZA_POPUNJENA, true).putInt(Staticke.KLJUC_VERZIJA_JSONA_APLIKACIJE, 2)
                .putLong(Staticke.KLJUC_VREME_USPESNE_PROVERE_JSON, 0).apply();

        Device.launch(InicijalizujBazuAktivnost.class);
        assertNotNull(Device.waitForActivity(MainActivity.class, 20000));

        ArrayList<DatabaseElementUspavanka> pesme = baza.VratiSvePesme();
        assertEquals(4, pesme.size());
        DatabaseElementUspavanka sleepyHarbour = pesme.get(2);
        assertEquals("Sleepy Harbour", sleepyHarbour.getIme());
        // Sleepy Harbour, server id 103, takes the old row's favourite and downloaded flags and
        // its local path. The match is by server id, not by name.
        assertEquals("1", sleepyHarbour.getFavorit());
        assertEquals("1", sleepyHarbour.getSongDownloaded());
        assertEquals("/sdcard/103.mp3", sleepyHarbour.getLokalnaAdresa());
        // Songs without an old row start as not favourite.
        assertEquals("0", pesme.get(0).getFavorit());
    }

    @Test
    public void noInternetWithAnEmptyTableExplainsAndExits() {
        Device.network(false);
        // The network is off and the table is empty, so there is nothing to show offline.
        Activity start = Device.launch(InicijalizujBazuAktivnost.class).get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(start.getString(R.string.nema_interneta), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Device.waitFor(start::isFinishing, 1000));
        // Exiting from this dialog must never open the main screen.
        assertNull(Device.startedActivity(MainActivity.class));
    }

    @Test
    public void unreadableCatalogueOffersRetryAndExit() throws Exception {
        File broken = folder.newFolder();
        // HTML in place of the catalogue, so the reply cannot be read.
        Files.write(new File(broken, "songs.json").toPath(), "<html>not a catalogue</html>".getBytes());
        CatalogueServer brokenServer = Device.catalogue(broken, 0);
        try {
            Activity start = Device.launch(InicijalizujBazuAktivnost.class).get();
            final String pokusaj = start.getString(R.string.probaj_ponovo);
            // Waits up to 20 s for the retry question to be the latest dialog.
            assertTrue(Device.waitFor(() -> porukaPoslednjegDijaloga().equals(pokusaj), 20000));

            AlertDialog prvi = ShadowAlertDialog.getLatestAlertDialog();
            prvi.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // retry: fetched and refused again
            // a new dialog asking again, not the progress dialog that the retry shows first
            assertTrue(Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prvi && porukaPoslednjegDijaloga().equals(pokusaj), 20000));
            // The negative button gives up and finishes the start activity.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(Device.waitFor(start::isFinishing, 1000));
            assertTrue(baza.VratiSvePesme().isEmpty());
            // A refused catalogue writes no rows and leaves the filled flag unset.
            assertFalse(prefs.getBoolean(Staticke.KLJUC_BAZA_POPUNJENA, false));
        } finally {
            brokenServer.stop();
        }
    }

    @Test
    public void versionNotNewerOpensTheMainScreenWithoutWriting() {
        // Version 3 equals the catalogue's, and check time 0 makes the activity fetch and compare.
        prefs.edit().putBoolean(Staticke.KLJUC_BAZA_POPUNJENA, true).putInt(Staticke.KLJUC_VERZIJA_JSONA_APLIKACIJE, 3)
                .putLong(Staticke.KLJUC_VREME_USPESNE_PROVERE_JSON, 0).apply();

        Device.launch(InicijalizujBazuAktivnost.class);
        assertNotNull(Device.waitForActivity(MainActivity.class, 20000));
        // Both the seeded flag and an empty table survive: the main screen opens without any
        // insert.
        assertTrue(baza.VratiSvePesme().isEmpty());
    }

    @Test
    public void tableFromBeforeTheDownloadColumnsListsItsSongsAsNotDownloaded() {
        File plik = Device.app().getDatabasePath("uspavanke");
        plik.getParentFile().mkdirs();
        SQLiteDatabase stara = SQLiteDatabase.openOrCreateDatabase(plik, null);
        stara.execSQL("CREATE TABLE tabela_uspavanke(ID INTEGER PRIMARY KEY, IME TEXT, STREAM TEXT, DUZINA TEXT, AUTOR TEXT, WEBSAJT TEXT, LYRICS TEXT,"
                + " LICENCA TEXT, LICENCA_URL TEXT, KEY_PHOTO_URL TEXT, JEZIK TEXT, FAVORIT TEXT, LOKALNA_ADRESA TEXT, KEY_JEDINSTVEN_ID_SA_SERVERA TEXT)");
        stara.execSQL("INSERT INTO tabela_uspavanke(IME, FAVORIT, LOKALNA_ADRESA) VALUES ('Old Song', '0', '0')");
        // user_version 9 is the version the file reports, written with a table that has no
        // download columns.
        stara.setVersion(9);
        stara.close();
        // Version 3 means no rewrite from the catalogue, so the main screen lists the old row as
        // it is.
        prefs.edit().putBoolean(Staticke.KLJUC_BAZA_POPUNJENA, true).putInt(Staticke.KLJUC_VERZIJA_JSONA_APLIKACIJE, 3)
                .putLong(Staticke.KLJUC_VREME_USPESNE_PROVERE_JSON, 0).apply();

        Device.launch(InicijalizujBazuAktivnost.class);
        MainActivity main = Device.waitForActivity(MainActivity.class, 20000);
        assertEquals(1, main.returnNumberOfNotDownloaded()); // what Download all offers
    }

    @Test
    public void recentCheckOpensTheMainScreenWithoutFetching() {
        // With the server stopped, any fetch would fail; the test shows none is made.
        server.stop();
        prefs.edit().putBoolean(Staticke.KLJUC_BAZA_POPUNJENA, true)
                .putLong(Staticke.KLJUC_VREME_USPESNE_PROVERE_JSON, System.currentTimeMillis()).apply();

        Device.launch(InicijalizujBazuAktivnost.class);
        // Checked without waiting: the main screen must already have been started when launch
        // returns.
        assertNotNull(Device.startedActivity(MainActivity.class)); // at once: no background fetch
    }

    static String porukaPoslednjegDijaloga() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty string when no dialog has shown yet or the dialog has no message view,
        // so the waitFor conditions above never throw.
        if (dialog == null) return "";
        TextView poruka = dialog.findViewById(android.R.id.message);
        return poruka == null ? "" : poruka.getText().toString();
    }
}
