/*
 * The start command's runner (not a test): Robolectric is the app's host here. It starts the
 * backend replacement seeded from stubs/seed.json on the app's port, lets Robolectric create the
 * Application from the manifest, launches the manifest's launcher activity, follows each screen the
 * app starts by itself, and writes a PNG of each to target/screens/.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package stub.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.List;

import stub.backend.BackendServer;
import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        int port = Integer.parseInt(app.getString(app.getResources().getIdentifier("str_ic_port", "string", app.getPackageName())));
        Store store;
        try (FileReader reader = new FileReader("stubs/seed.json")) {
            store = Store.fromSeed(reader);
        }
        BackendServer server = new BackendServer(store).start(port);
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
            Intent intent = new Intent(main).setClassName(app, launchers.get(0).activityInfo.name);
            File dir = new File("target/screens");
            dir.mkdirs();
            for (int n = 1; intent != null && n <= 10; n++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                settle();
                File png = new File(dir, String.format("%02d-%s.png", n, type.getSimpleName()));
                shoot(activity, png);
                System.out.println("screen " + png);
                intent = Shadows.shadowOf(app).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    /** Lets background work post back to the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void shoot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
