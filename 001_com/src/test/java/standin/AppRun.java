package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gps.cloudgame.ui.MainService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command (README): starts the stand-in servers, lets Robolectric create the app and
 * launches the manifest's launcher activity, then plays the host's part from a script file
 * (-Dscript=FILE), one step a line: page URI, loaded, click ID, swipe ID, back, wait MS, screen,
 * shot FILE. As Android does, it starts the app's own activities that the app asks for, brings
 * back the one below when the front one finishes and hands on its result. It prints what the app
 * does: each onEvent sent to the page, each activity started, each toast and dialog, each command
 * the plug-in gets. It decides nothing for the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.RecordingWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    /** The app's activities, the front one last, each with the request code it was started for. */
    private final Deque<ActivityController<? extends Activity>> windows = new ArrayDeque<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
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
        start(launcher, -1);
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
                    if (dialog != null && dialog.isShowing()) {
                        dialog.onBackPressed();
                    } else {
                        front().onBackPressed();
                    }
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

    private Activity front() {
        return windows.peekLast().get();
    }

    /** Starts one of the app's activities in front, as Android does. */
    private void start(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        requestCodes.put(controller.get(), requestCode);
        windows.addLast(controller);
        System.out.println("front " + type.getSimpleName());
    }

    /** Lets the app's threads and its main looper run for ms. */
    private void waitFor(long ms) throws Exception {
        for (long left = ms; left > 0; left -= 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            report();
        }
    }

    /** The shown view of that id name in the front window: a dialog on top, else the front activity. */
    private View find(String idName) {
        int id = front().getResources().getIdentifier(idName, "id", front().getPackageName());
        View found = Host.shown(frontWindow(), id);
        if (found == null) {
            throw new IllegalStateException("no view " + idName + " on screen");
        }
        return found;
    }

    private View frontWindow() {
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : front().getWindow().getDecorView();
    }

    /** Prints what the app did since the last report, and plays Android's part in it. */
    private void report() throws Exception {
        for (; events < Host.pageEvents.size(); events++) {
            System.out.println("page onEvent " + Host.pageEvents.get(events));
        }
        for (; commands < MainService.received.size(); commands++) {
            System.out.println("plug-in got " + MainService.received.get(commands));
        }
        List<ShadowActivity.IntentForResult> forResults = new ArrayList<>();
        for (ActivityController<? extends Activity> window : windows) {
            ShadowActivity.IntentForResult forResult;
            while ((forResult = shadowOf(window.get()).getNextStartedActivityForResult()) != null) {
                forResults.add(forResult);
            }
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            int requestCode = -1;
            for (ShadowActivity.IntentForResult forResult : forResults) {
                if (forResult.intent.filterEquals(started)) {
                    requestCode = forResult.requestCode;
                }
            }
            started(started, requestCode);
        }
        while (!windows.isEmpty() && front().isFinishing()) {
            ActivityController<? extends Activity> finished = windows.removeLast();
            Activity gone = finished.get();
            System.out.println("finished " + gone.getClass().getSimpleName());
            int requestCode = requestCodes.remove(gone);
            finished.pause().stop().destroy();
            if (!windows.isEmpty() && requestCode >= 0) {
                shadowOf(front()).receiveResult(new Intent(gone, gone.getClass()), shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            System.out.println("dialog");
            print(latest.getWindow().getDecorView());
        }
    }

    private void started(Intent intent, int requestCode) throws Exception {
        System.out.println("activity started " + intent);
        ComponentName component = intent.getComponent();
        if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            start(intent, requestCode);
        }
    }

    /** Prints the front window's shown views: id, class and text. */
    private void screen() {
        System.out.println("screen " + front().getClass().getSimpleName() + ", page " + Host.mainPage().getUrl()
                + ", orientation " + front().getRequestedOrientation());
        print(frontWindow());
    }

    /** Prints each shown view under view that has an id of the app or a text: class, id, text. */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println("  " + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void shot(String file) throws Exception {
        View root = frontWindow();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot " + file);
    }
}
