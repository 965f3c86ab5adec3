/*
 * Reaches the main screen through the first-start activity with the table filled from the
 * catalogue, then reads the song names back through the list adapter. The test opens the search
 * bar and types into editTxtSB, checking the filtered names and the nothing_found label after each
 * text.
 */
package com.dorrorix.music;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import catalogue.CatalogueServer;
import device.Device;

import static org.junit.Assert.*;

/** The main screen lists the songs of the table, and the search bar filters them by name. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest
{
    CatalogueServer server;
    MainActivity main;

    @Before
    public void setUp() {
        Device.boot(60000);
        server = Device.catalogue(Device.CATALOGUE, 0);
        Device.launch(InicijalizujBazuAktivnost.class);
        main = Device.waitForActivity(MainActivity.class, 20000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheSongsAndSearchFiltersThemByName() {
        // The list keeps the catalogue's order, table id 1 first.
        assertEquals(List.of("Moon Over the Meadow", "Little Star Lullaby", "Sleepy Harbour", "Quiet Forest"), imena());

        main.findViewById(R.id.searchButton).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchBar).getVisibility());
        EditText pretraga = main.findViewById(R.id.editTxtSB);
        TextView nistaNijeNadjeno = main.findViewById(R.id.nothing_found);

        // Mixed case still matches: "sTAR" finds "Little Star Lullaby".
        pretraga.setText("sTAR");
        assertEquals(List.of("Little Star Lullaby"), imena());
        assertNotEquals(View.VISIBLE, nistaNijeNadjeno.getVisibility());

        pretraga.setText("."); // literal, not a pattern that matches every name
        assertTrue(imena().isEmpty());
        assertEquals(View.VISIBLE, nistaNijeNadjeno.getVisibility());
        assertEquals(main.getString(R.string.nothing_found_label), nistaNijeNadjeno.getText().toString());

        // Clearing the text brings back all four songs and hides the label.
        pretraga.setText("");
        assertEquals(4, imena().size());
        assertNotEquals(View.VISIBLE, nistaNijeNadjeno.getVisibility());
    }

    // the rows the list's adapter draws, without its footer
    List<String> imena() {
        ListView lista = main.findViewById(R.id.listView);
        List<String> imena = new ArrayList<>();
        // With footers present, getAdapter returns the wrapping adapter, whose count includes
        // them, so they are subtracted.
        for (int i = 0; i < lista.getAdapter().getCount() - lista.getFooterViewsCount(); i++) {
            // getView with a null convertView builds a fresh row for each position, so names are
            // read without any layout pass.
            imena.add(((TextView) lista.getAdapter().getView(i, null, lista).findViewById(R.id.ime_id)).getText().toString());
        }
        return imena;
    }
}
