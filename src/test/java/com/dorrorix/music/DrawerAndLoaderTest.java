/*
 * Checks the entry loader's hold on Back, the navigation drawer's policy, rate and more-apps
 * items, and several public MainActivity calls. Every test runs on a main screen that setUp
 * reaches after booting the device and starting a catalogue server on Device.CATALOGUE. The helper
 * izaberiUFioci fires a drawer item and then lets 40 ms of queued work run before the test looks
 * at the result.
 */
package com.dorrorix.music;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import catalogue.CatalogueServer;
import device.Device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's items, the entry loader, and MainActivity's other public calls. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndLoaderTest
{
    CatalogueServer server;
    MainActivity main;

    @Before
    public void setUp() {
        Device.boot(60000);
        server = Device.catalogue(Device.CATALOGUE, 0);
        // The main screen is reached only through InicijalizujBazuAktivnost, so the song table is
        // already filled from the server when a test begins.
        Device.launch(InicijalizujBazuAktivnost.class);
        main = Device.waitForActivity(MainActivity.class, 20000);
    }

    @After
    public void tearDown() {
        // @After runs whether or not the test passed, so the server setUp started is always
        // stopped.
        server.stop();
    }

    @Test
    public void loaderHoldsBackUntilContinue() {
        View loader = main.findViewById(R.id.loader_view);
        // While the loader is visible, Back is swallowed and the activity must keep running.
        assertEquals(View.VISIBLE, loader.getVisibility());
        main.onBackPressed();
        assertFalse(main.isFinishing());

        // The loader's first button lets the user go on; once it is hidden, Back is no longer held
        // and finishes the activity.
        Device.firstButton(loader).performClick();
        assertNotEquals(View.VISIBLE, loader.getVisibility());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void privacyPolicyOpensInAWebViewAndBackRemovesIt() {
        // The loader is dismissed first, so the Back presses below test the policy page and not
        // the loader's hold.
        Device.firstButton(main.findViewById(R.id.loader_view)).performClick();
        izaberiUFioci(R.id.privacy_policy_item);
        WebView web = main.findViewById(R.id.policy_web_view);
        // The shadow WebView records the URL it was asked to load, so the page is checked without
        // any network traffic.
        assertEquals("https://apppolicy.example/privacy-policy/", shadowOf(web).getLastLoadedUrl());

        main.onBackPressed();
        // The condition never holds, so this only lets 40 ms of posted work run, including the
        // fragment removal that Back queues.
        Device.waitFor(() -> false, 40);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("policy_fragment_tag"));
        assertNotNull(main.findViewById(R.id.listView));
        assertFalse(main.isFinishing());

        izaberiUFioci(R.id.privacy_policy_item);
        // turned while the policy shows: a new activity holds the page
        main = ReflectionHelpers.<ActivityController<MainActivity>>getField(shadowOf(main), "controller").recreate().get();
        // The recreated instance must have restored the policy fragment under the same tag, and
        // Back must remove it there too.
        main.onBackPressed();
        Device.waitFor(() -> false, 40);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("policy_fragment_tag"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void rateAndMoreAppsOpenTheStore() {
        izaberiUFioci(R.id.rate_item);
        // getNextStartedActivity pops the oldest recorded start, so each call below sees the next
        // intent in order.
        assertEquals("market://details?id=com.dorrorix.music", shadowOf(main).getNextStartedActivity().getDataString());

        izaberiUFioci(R.id.more_apps_item);
        Intent prodavnica = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, prodavnica.getAction());
        // The query is built from what MainActivity.mAH.VratiTerminZaPretragu returns, so the test
        // follows that value instead of fixing a name.
        assertEquals("market://search?q=pub:\"" + MainActivity.mAH.VratiTerminZaPretragu() + "\"", prodavnica.getDataString());

        main.findViewById(R.id.moreAppsButton).performClick();
        // The footer's moreAppsButton must open the same store search as the drawer item. The
        // drawer's intent was already popped, so this reads the button's own intent.
        assertEquals(prodavnica.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void privateFilesVolumeAnalyticsAndTheAdButton() {
        main.write("zdravo", "beleska.txt");
        assertEquals("zdravo", main.read("beleska.txt"));
        // Reading a file that was never written gives an empty string, not null or an exception.
        assertEquals("", main.read("nema.txt"));

        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The music stream is expected at 80% of its maximum, truncated by the int cast. For
        // example, a maximum of 15 gives 15 × .8 = 12.
        assertEquals((int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * .8f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Clears earlier log lines so that only the three calls below are counted under the tag.
        ShadowLog.clear();
        main.PosaljiServisuOtpocniNovuFlurrySesiju();
        main.PosaljiServisuFlurryEvent("pesma_pustena");
        main.PosaljiServisuZatvoriFlurrySesiju();
        Device.waitFor(() -> false, 40);
        // There must be exactly three entries, one per call. The second, from the event call, must
        // carry the event's name.
        assertEquals(3, ShadowLog.getLogsForTag("FlurryAgent").size());
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(1).msg.contains("pesma_pustena"));

        main.findViewById(R.id.favoritesButton).performClick(); // the footer's Favourites tab
        Device.waitFor(() -> false, 40);
        // The button lives in the favourites fragment's view, which exists only after the footer
        // tab has been opened.
        View dugme = main.getSupportFragmentManager().findFragmentByTag(Staticke.TAG_FAVORITES_FRAGMENT).getView().findViewById(R.id.leadbolt_colider_btn);
        main.PrikaziLeadBoltColider();
        assertEquals(View.VISIBLE, dugme.getVisibility());
        main.SkloniLeadBoltColider();
        // Hiding must use GONE rather than INVISIBLE, so the button takes no space.
        assertEquals(View.GONE, dugme.getVisibility());
    }

    /**
     * performIdentifierAction runs the item's handler as a tap on the drawer would, with flags 0.
     * The 40 ms wait then lets any fragment change or activity start happen.
     */
    void izaberiUFioci(int id) {
        NavigationView fioka = main.findViewById(R.id.nav_view);
        fioka.getMenu().performIdentifierAction(id, 0);
        Device.waitFor(() -> false, 40);
    }
}
