package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tencent.gps.cloudgame.ui.MainService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/**
 * The start command (README): starts the stand-in servers, lets Robolectric create the app and
 * launches the manifest's launcher activity, then plays the host's part from a script file
 * (-Dscript=FILE), one step a line: page URI, loaded, click ID, swipe ID, back, wait MS, screen,
 * shot FILE. It prints what the app does: each onEvent sent to the page, each activity started,
 * each toast and dialog, each command the plug-in gets. It decides nothing for the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.RecordingWebView.class)
public class AppRun {
    private Activity main;
    private int events, commands, toasts;
    private Dialog dialog;

    /** The servers are up before the app starts. */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.signIn(0, 0);
        StandIns.web();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo entry = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(app.getPackageName(), entry.activityInfo.name);
        main = Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("started " + entry.activityInfo.name);
        report();
        List<String> script = Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8);
        for (String line : script) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] step = line.split("\\s+", 2);
            String arg = step.length > 1 ? step[1] : "";
            switch (step[0]) {
                case "page":
                    Host.page(Host.mainPage(), arg);
                    break;
                case "loaded":
                    Host.loaded(Host.mainPage());
                    break;
                case "click":
                    find(arg).performClick();
                    break;
                case "swipe":
                    ViewPager pager = (ViewPager) find(arg);
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    break;
                case "back":
                    main.onBackPressed();
                    break;
                case "wait":
                    waitFor(Long.parseLong(arg));
                    break;
                case "screen":
                    screen();
                    break;
                case "shot":
                    shot(arg);
                    break;
                default:
                    System.out.println("unknown step " + step[0]);
            }
            waitFor(200);
        }
    }

    /** Lets the app's threads and its main looper run for ms. */
    private void waitFor(long ms) {
        for (long left = ms; left > 0; left -= 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            report();
        }
    }

    /** The shown view of that id name, in a dialog on top or else on the main screen. */
    private View find(String idName) {
        int id = main.getResources().getIdentifier(idName, "id", main.getPackageName());
        View found = null;
        if (dialog != null && dialog.isShowing()) {
            found = Host.shown(dialog.getWindow().getDecorView(), id);
        }
        if (found == null) {
            found = Host.shown(main.getWindow().getDecorView(), id);
        }
        if (found == null) {
            throw new IllegalStateException("no view " + idName + " on screen");
        }
        return found;
    }

    /** Prints what the app did since the last report. */
    private void report() {
        for (; events < Host.pageEvents.size(); events++) {
            System.out.println("page onEvent " + Host.pageEvents.get(events));
        }
        for (; commands < MainService.received.size(); commands++) {
            System.out.println("plug-in got " + MainService.received.get(commands));
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("activity started " + started);
        }
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            System.out.println("activity started " + started);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            System.out.println("dialog " + texts(latest.getWindow().getDecorView()));
        }
    }

    private void screen() {
        System.out.println("screen " + main.getLocalClassName() + (main.isFinishing() ? " (finishing)" : "")
                + ", page " + Host.mainPage().getUrl() + ", orientation " + main.getRequestedOrientation()
                + ", texts " + texts(main.getWindow().getDecorView()));
    }

    /** The texts shown under a view. */
    private static String texts(View view) {
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : "[" + text + "]";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private void shot(String file) throws Exception {
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot " + file);
    }
}
