// The start command's host: runs the app under Robolectric as a device would (see README, Start).
package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorix.music.InicijalizujBazuAktivnost;
import com.dorrorix.music.MainActivity;
import com.dorrorix.music.R;
import com.dorrorix.music.Staticke;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import catalogue.CatalogueServer;

/**
 * The start command (mvn -Pstart test, see README): starts the catalogue server from stubs/ on the
 * port of the dorrorix.catalogue setting, taps the launcher as a user would, lets the system create
 * what the app asks for, taps the entry loader's Continue, prints the song list and saves a
 * screenshot of the main screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp
{
    @Test
    public void start() throws Exception {
        Device.boot(150000);
        CatalogueServer server = CatalogueServer.start(Device.CATALOGUE, new URL(Staticke.LINK_GLAVNI_JSON).getPort());
        System.out.println("Catalogue: " + Staticke.LINK_GLAVNI_JSON);
        try {
            Device.launch(InicijalizujBazuAktivnost.class);
            MainActivity main = Device.waitForActivity(MainActivity.class, 20000);
            if (main == null) throw new AssertionError("the app did not reach its main screen");
            View continueButton = Device.firstButton(main.findViewById(R.id.loader_view));
            if (continueButton != null) continueButton.performClick();
            Device.waitFor(() -> false, 300);

            ListView list = main.findViewById(R.id.listView);
            System.out.println("Songs on the main screen:");
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.ime_id);
                if (name != null) System.out.println("  " + name.getText());
            }

            View decor = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
