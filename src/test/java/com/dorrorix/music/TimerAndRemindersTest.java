/*
 * These Robolectric tests launch the app the way a user would, starting with
 * InicijalizujBazuAktivnost and a local catalogue server, and wait until MainActivity is started.
 * They then check the sleep timer dialog, the alarm it schedules and what happens when that alarm
 * fires. They also check that reminder alarms are scheduled on pause, that their notification
 * opens MainActivity, and that the about and rate dialogs work. start() feeds singleSongScreen(),
 * which feeds chooseTimer(). alarms(), timerIcon() and timerOn() read the shadow AlarmManager, the
 * timer image's resource and the saved preference.
 */
package com.dorrorix.music;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import catalogue.CatalogueServer;
import device.Device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The sleep timer, the reminders, the about and rate dialogs. */
@RunWith(RobolectricTestRunner.class)
public class TimerAndRemindersTest
{
    CatalogueServer server;

    @After
    public void stopCatalogue() {
        if (server != null) server.stop();
    }

    MainActivity start() {
        // Prepared media plays for 150000 ms (2.5 minutes), so the song is still playing during
        // the few seconds of timer checks.
        Device.boot(150000);
        // Port 0 takes any free port, and Device.catalogue points the app's catalogue link at this
        // server.
        server = Device.catalogue(Device.CATALOGUE, 0);
        Device.launch(InicijalizujBazuAktivnost.class);
        // Gives null if MainActivity is not started within 20 s, so callers would fail on their
        // first use of it.
        return Device.waitForActivity(MainActivity.class, 20000);
    }

    // a song playing and its single-song screen open, as a user gets there
    MainActivity singleSongScreen() {
        MainActivity main = start();
        ((ListView) main.findViewById(R.id.listView)).getChildAt(0).performClick();
        // Tapping the first row starts playback. Opening the single-song screen is only done once
        // the player exists and is playing.
        assertTrue(Device.waitFor(() -> Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying(), 5000));
        main.findViewById(R.id.song_name_tx).performClick();
        // The single-song screen counts as open once its timer wrapper view can be found.
        assertTrue(Device.waitFor(() -> main.findViewById(R.id.wrapper_timer) != null, 2000));
        return main;
    }

    // taps the timer button and picks a length in the dialog it opens
    AlertDialog chooseTimer(MainActivity main, int option) {
        main.findViewById(R.id.wrapper_timer).performClick();
        // The condition is never true, so this always pumps the main looper for the full 40 ms.
        Device.waitFor(() -> false, 40);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // option is the row index in the dialog's list. The dialog is returned even though it
        // closes, so callers can still inspect its list.
        shadowOf(dialog.getListView()).performItemClick(option);
        Device.waitFor(() -> false, 40);
        return dialog;
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) Device.app().getSystemService(Context.ALARM_SERVICE));
    }

    int timerIcon() {
        // Gives the drawable resource the timer image was created from, which is compared with the
        // active and inactive icons.
        return shadowOf(SingleSongFragment.timer.getDrawable()).getCreatedFromResId();
    }

    boolean timerOn() {
        // False when the flag was never saved.
        return PreferenceManager.getDefaultSharedPreferences(Device.app()).getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false);
    }

    @Test
    public void sleepTimerFromDialogCountsDownInActionBarAndItsAlarmStopsPlayback() throws Exception {
        MainActivity main = singleSongScreen();
        // before and after bracket the pick, so the alarm's trigger time can be checked to lie
        // within a range.
        long before = System.currentTimeMillis();
        AlertDialog dialog = chooseTimer(main, 1);
        long after = System.currentTimeMillis();

        assertEquals(6, dialog.getListView().getCount());
        assertEquals(main.getString(R.string.ten_minutes), dialog.getListView().getItemAtPosition(1));
        assertFalse(dialog.isShowing());
        assertFalse(main.sleepTimerFragmentPrikazan);
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(SleepTimerBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Row 1 is ten minutes: 600000 ms, so the trigger must fall between before + 600000 and
        // after + 600000.
        assertTrue(alarm.triggerAtTime >= before + 600000 && alarm.triggerAtTime <= after + 600000);
        assertEquals(R.drawable.all_songs_timer_icon_active, timerIcon());

        // Counting down from ten minutes, the title reads "09:ss" within the first seconds.
        assertTrue(Device.waitFor(() -> main.timerItem.getTitle().toString().matches("09:\\d\\d"), 2000));
        assertTrue(main.timerItem.isVisible() && main.timerIcon.isVisible());
        String shown = main.timerItem.getTitle().toString();
        // A change of title within 5 s shows that the countdown is ticking.
        assertTrue(Device.waitFor(() -> !main.timerItem.getTitle().toString().equals(shown), 5000));

        // Sending the saved PendingIntent stands for the alarm firing, which delivers it to
        // SleepTimerBroadcastReceiver.
        alarm.operation.send();
        Device.waitFor(() -> false, 40);
        assertNull(Staticke.bckPlayer);
        assertFalse(timerOn());
        assertEquals(R.drawable.all_songs_timer_icon_inactive, timerIcon());
        assertFalse(main.timerItem.isVisible() || main.timerIcon.isVisible());
    }

    @Test
    public void alreadySetDialogTurnsTimerOffAndStaleAlarmsAreIgnored() throws Exception {
        MainActivity main = singleSongScreen();
        // Row 0 is taken. Only the alarm it schedules is kept, to be sent again later.
        chooseTimer(main, 0);
        ScheduledAlarm first = alarms().peekNextScheduledAlarm();

        // A tap while the timer is on opens the "already set" message rather than the list of
        // lengths.
        main.findViewById(R.id.wrapper_timer).performClick();
        AlertDialog alreadySet = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.sleep_timer_already_set), shadowOf(alreadySet).getMessage());
        // The negative button turns the timer off, as the checks below show.
        alreadySet.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.waitFor(() -> false, 40);
        assertFalse(timerOn() || main.sleepTimerAlertVecUpaljenPrikazan);
        assertEquals(R.drawable.all_songs_timer_icon_inactive, timerIcon());
        assertFalse(main.timerItem.isVisible() || main.timerIcon.isVisible());

        // the alarm of the timer turned off, then of the timer that was replaced
        first.operation.send();
        Device.waitFor(() -> false, 40);
        // After the timer is off, its old alarm leaves playback running.
        assertTrue(Staticke.bckPlayer.isPlaying());
        chooseTimer(main, 0);
        // The first alarm is sent again after a new timer replaces it. Playback must go on, and
        // the new timer must stay on and visible.
        first.operation.send();
        Device.waitFor(() -> false, 40);
        assertTrue(Staticke.bckPlayer.isPlaying() && timerOn() && main.timerItem.isVisible());
    }

    @Test
    public void remindersScheduledOnPauseCancelledOnResumeAndOpenMainActivity() throws Exception {
        MainActivity main = start();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        long before = System.currentTimeMillis();
        // Pausing MainActivity is what schedules the reminders.
        system.callActivityOnPause(main);
        long after = System.currentTimeMillis();

        List<ScheduledAlarm> reminders = alarms().getScheduledAlarms();
        assertEquals(2, reminders.size());
        // Indexed by request code: code 0 gives 86400000 ms (one day) and code 1 gives 604800000
        // ms (seven days). Any other code would throw ArrayIndexOutOfBoundsException.
        long[] delays = {86400000L, 604800000L};
        for (ScheduledAlarm reminder : reminders) {
            int code = shadowOf(reminder.operation).getRequestCode();
            assertEquals(NotifReceiver.class.getName(), shadowOf(reminder.operation).getSavedIntent().getComponent().getClassName());
            assertTrue(reminder.triggerAtTime >= before + delays[code] && reminder.triggerAtTime <= after + delays[code]);
        }

        // Firing one reminder must post exactly one notification.
        reminders.get(0).operation.send();
        Device.waitFor(() -> false, 40);
        List<Notification> posted = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        String text = shadowOf(posted.get(0)).getContentText().toString();
        List<String> texts = new ArrayList<>();
        for (int id : new int[] {R.string.notification_one, R.string.notification_two, R.string.notification_three, R.string.notification_four}) {
            texts.add(main.getString(id));
        }
        // Text without a space makes lastIndexOf return -1, and substring(0, -1) then throws.
        // Otherwise the text up to its last space must equal one of the four strings. On failure,
        // the full text is the assertion message.
        assertTrue(text, texts.contains(text.substring(0, text.lastIndexOf(' '))));
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // The content intent must start an activity, namely MainActivity, rather than a service or
        // a broadcast.
        assertTrue(shadowOf(posted.get(0).contentIntent).isActivityIntent());
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // Resuming must cancel both reminders.
        system.callActivityOnResume(main);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void aboutDialogShowsNameAndVersion() {
        MainActivity main = start();
        main.UpaliAboutView();
        Device.waitFor(() -> false, 40);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(main.aboutFragmentPrikazan && about.isShowing());
        assertEquals(main.getString(R.string.app_name), shadowOf(about).getTitle());
        // The version 1.0 is formatted into the about_version string.
        assertEquals(main.getString(R.string.about_version, "1.0"), shadowOf(about).getMessage());
        // The positive button closes the dialog and clears aboutFragmentPrikazan.
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> false, 40);
        assertFalse(main.aboutFragmentPrikazan);
    }

    @Test
    public void rateDialogAfterOneSecondOpensStorePageAsDrawerDoes() {
        MainActivity main = start();
        main.UpaliRateDijalog();
        // The flag is set at once, but the dialog fragment is shown only after a delay.
        assertTrue(main.rateFragmentPrikazan);
        // 990 ms of looper time is not enough. Ten more, 1000 ms in all, shows the
        // "fragment_alert" fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(990));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_alert"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("fragment_alert"));
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.rate_question), shadowOf(rate).getMessage());

        // The positive button starts an ACTION_VIEW intent for the app's store page.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> false, 40);
        assertFalse(main.rateFragmentPrikazan);
        Intent store = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dorrorix.music", store.getDataString());
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.rate_item, 0);
        // filterEquals compares action, data, type, class and categories, so the drawer's rate
        // item must start the same intent as the dialog.
        assertTrue(store.filterEquals(shadowOf(Device.app()).getNextStartedActivity()));
    }
}
