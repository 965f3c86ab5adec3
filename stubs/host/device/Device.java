// Stand-in for the device and the Android system (the host's part under Robolectric), used by the start command and the tests.
package device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorrorix.music.BackgroundPlayer;
import com.dorrorix.music.Staticke;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import catalogue.CatalogueServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device and the Android system around the app, under Robolectric: it does only
 * the host's part (mounted storage, how long a media file plays, creating the service and the
 * activities the app asks for, running the main looper) and drives no class of the app.
 * Used by the start command (StartApp) and by the tests.
 */
public class Device
{
    public static final File CATALOGUE = new File(System.getProperty("catalogue.data", "stubs/catalogue"));

    /** Mounted external storage, Wi-Fi up, and media that plays for the given time once prepared. */
    public static void boot(final int mediaMs) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(mediaMs, 50));
        network(true);
    }

    /** The device's Wi-Fi and mobile networks, named as a device names them, and the system's broadcast of the change. */
    public static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = null;
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            boolean up = connected && type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, up, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(cm).setNetworkInfo(type, info);
            if (up) active = info;
        }
        shadowOf(cm).setActiveNetworkInfo(active);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The catalogue server from stubs/ on the given port (0: any), with the app's catalogue link pointed at it. */
    public static CatalogueServer catalogue(File dataDir, int port) {
        CatalogueServer server = CatalogueServer.start(dataDir, port);
        Staticke.LINK_GLAVNI_JSON = server.url("songs.json");
        return server;
    }

    /** The launcher tapped: the first-start activity, and the service it starts, created as the system does. */
    public static ActivityController<? extends Activity> launch(Class<? extends Activity> launcher) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher).setup();
        Intent service = shadowOf(app()).getNextStartedService();
        if (service != null && service.getComponent().getClassName().equals(BackgroundPlayer.class.getName())) {
            Robolectric.buildService(BackgroundPlayer.class, service).create().startCommand(0, 1);
        }
        return controller;
    }

    /** The activity the app started last, created and resumed as the system does; null when none. */
    public static <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) return null;
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the app to start an activity of the given type, then creates it as the system does; null when it does not. */
    public static <T extends Activity> T waitForActivity(Class<T> type, long timeoutMs) {
        final Object[] started = new Object[1];
        waitFor(() -> (started[0] = startedActivity(type)) != null, timeoutMs);
        return type.cast(started[0]);
    }

    /** Runs the main looper, its clock going on, and lets background work go on until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The first button in a view tree, as a user sees it: the entry loader's only button is its Continue. */
    public static View firstButton(View view) {
        if (view instanceof Button) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstButton(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
