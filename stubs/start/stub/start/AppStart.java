/*
 * The start command's runner (not a test): Robolectric is the app's host here. It starts the
 * backend replacement seeded from stubs/seed.json on the app's port, lets Robolectric create the
 * Application from the manifest, launches the manifest's launcher activity and goes through the app
 * as a person trying it would: pages the guide and presses start, logs in with the seed's first
 * account, agrees to the duty statement, opens each device of the list and, on the device's page,
 * each of its features (a device the unpaid account may not open shows the fee dialog, whose order
 * button it follows). It writes a PNG of each screen (and of a dialog shown over it) to
 * target/screens/.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package stub.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanveno.lwgj.parent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.List;

import stub.backend.BackendServer;
import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final File dir = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        int port = Integer.parseInt(app.getString(R.string.str_ic_port));
        Store store;
        try (FileReader reader = new FileReader("stubs/seed.json")) {
            store = Store.fromSeed(reader);
        }
        JsonObject account = store.accounts.get(0).getAsJsonObject();
        BackendServer server = new BackendServer(store).start(port);
        dir.mkdirs();
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
            Activity guide = show(new Intent(main).setClassName(app, launchers.get(0).activityInfo.name));
            ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            shoot(guide, "last page");
            guide.findViewById(R.id.img_btn_start).performClick();

            Activity login = show(next(guide));
            ((EditText) login.findViewById(R.id.edit_username)).setText(account.get("user_name").getAsString());
            ((EditText) login.findViewById(R.id.edit_password)).setText(account.get("password").getAsString());
            login.findViewById(R.id.btn_login).performClick();
            settle();

            Activity list = show(next(login));
            Dialog duty = ShadowDialog.getLatestDialog();
            if (duty != null && duty.isShowing()) {
                duty.findViewById(R.id.tv_agree).performClick();
                shoot(list, "agreed");
            }
            ListView devices = (ListView) list.findViewById(R.id.lv_down_pull_device_list);
            for (int row = devices.getHeaderViewsCount(); row < devices.getAdapter().getCount(); row++) {
                ShadowDialog.reset();
                devices.performItemClick(null, row, row);
                Intent page = next(list);
                if (page == null) { // unpaid: the fee dialog, and its order button's page
                    shoot(list, "device " + row);
                    ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
                    show(next(list));
                    continue;
                }
                Activity manage = show(page);
                ListView features = (ListView) manage.findViewById(R.id.lv_parent_manage);
                for (int item = features.getHeaderViewsCount(); item < features.getAdapter().getCount(); item++) {
                    ShadowDialog.reset();
                    features.performItemClick(null, item, item);
                    Intent feature = next(manage);
                    if (feature != null) {
                        show(feature);
                    }
                }
            }
        } finally {
            server.stop();
        }
    }

    private static Intent next(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the screen the intent names, lets it load and writes its PNG. */
    private Activity show(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ShadowDialog.reset();
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shoot(activity, null);
        return activity;
    }

    /** Writes the screen's PNG, and the PNG of the dialog shown over it. */
    private void shoot(Activity activity, String step) throws Exception {
        settle();
        String name = String.format("%02d-%s%s", ++shots, activity.getClass().getSimpleName(), step == null ? "" : "-" + step.replace(' ', '-'));
        write(activity.getWindow().getDecorView(), name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            write(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    private void write(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + png);
    }

    /** Lets background work post back to the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
