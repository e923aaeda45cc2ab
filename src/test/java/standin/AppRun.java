package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.WebServer;

/**
 * The start command (README): starts the stand-in servers, lets Robolectric create the app and
 * launches the manifest's launcher activity, then plays the host's part from a script file
 * (-Dscript=FILE), one step a line: page URI, loaded, click ID [N], link ID N, swipe ID, back, go
 * URL, allow, deny, network TYPE, rotate DEGREES, wait MS, screen, shot FILE. As Android does, it
 * starts the app's own activities that the app asks for, brings back the one below when the front
 * one finishes and hands on its result, and hands a singleTask activity in the stack its new intent.
 * The phone has an accelerometer and QQ installed. It prints what the app does: each onEvent sent to
 * the page, each activity started, each toast and dialog, each command the plug-in gets, each report
 * the collector gets. It decides nothing for the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.RecordingWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    /** The app's activities, the front one last, each with the request code it was started for. */
    private final Deque<ActivityController<? extends Activity>> windows = new ArrayDeque<>();
    /**
     * Keyed by activity instance. -1 marks an activity not started for a result, so closeFinished
     * hands it none.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * How many entries are already printed, so report prints each event, command, report and toast
     * once.
     */
    private int events, commands, toasts, reports;
    private Dialog dialog;
    /** The pending system permission dialog: the activity that asked, and its request. */
    private Activity permissionRequester;
    private ShadowActivity.PermissionsRequest permissionRequest;
    private static WebServer web;

    /** The servers are up before the app starts, with the settings' ticket spans and app version. */
    @BeforeClass
    public static void servers() throws Exception {
        // Sign-in comes up before the web server and the app. Both spans default to 0 when the
        // property is unset.
        StandIns.signIn(Integer.getInteger("standin.wtSpan", 0), Integer.getInteger("standin.ctSpan", 0));
        web = StandIns.web();
        web.appVersion = System.getProperty("standin.appVersion", web.appVersion);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The manifest must declare a launcher activity, or get(0) throws.
        ResolveInfo entry = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(app.getPackageName(), entry.activityInfo.name);
        // the phone: an accelerometer, QQ installed, and the app installed from its package file
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.versionName = "8.2.0";
        shadowOf(app.getPackageManager()).installPackage(qq);
        if (System.getProperty("standin.channel") != null) {
            // The app reads its package from here, so this must be set before start.
            app.getApplicationInfo().sourceDir = packageFile(System.getProperty("standin.channel"));
        }
        // -1: the launcher activity is not started for a result.
        start(launcher, -1);
        report();
        // Needs -Dscript, since Paths.get throws on null.
        List<String> script = Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8);
        for (String line : script) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without the wait.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Only the first run of spaces splits step from argument, so go and page keep spaces
            // in theirs. args splits it again for steps that take an id and a number.
            String[] step = line.split("\\s+", 2);
            String arg = step.length > 1 ? step[1] : "";
            String[] args = arg.split("\\s+");
            switch (step[0]) {
                case "page":
                    Host.page(frontPage(), arg);
                    break;
                case "loaded":
                    Host.loaded(frontPage());
                    break;
                case "click": {
                    // as a tap does: the view takes it, or the nearest clickable one holding it
                    View tapped = find(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 1);
                    // If no ancestor is clickable, the topmost view is clicked anyway.
                    while (!tapped.isClickable() && tapped.getParent() instanceof View) {
                        tapped = (View) tapped.getParent();
                    }
                    tapped.performClick();
                    break;
                }
                case "link":
                    link(args[0], Integer.parseInt(args[1]));
                    break;
                case "go":
                    go(arg);
                    break;
                case "allow":
                case "deny":
                    answerPermissions(step[0].equals("allow"));
                    break;
                case "network":
                    network(arg);
                    break;
                case "rotate":
                    rotate(Integer.parseInt(arg));
                    break;
                case "swipe":
                    ViewPager pager = (ViewPager) find(arg, 1);
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    break;
                case "back":
                    // Back goes to the dialog only while it still covers the front activity.
                    if (dialogOnTop()) {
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
            // Every step is followed by 200 ms, so what it caused is reported before the next
            // step.
            waitFor(200);
        }
    }

    private Activity front() {
        // Throws once no activity is left, because peekLast returns null.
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
        // Runs in 50 ms steps, so a time not divisible by 50 rounds up (120 gives 3 steps, 150
        // ms), and 0 or less runs nothing. Each step sleeps real time for the app's threads and
        // moves the main looper's clock by the same 50 ms.
        for (long left = ms; left > 0; left -= 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            report();
        }
    }

    /** The nth shown view of that id name in the front window: a dialog on top, else the front activity. */
    private View find(String idName, int n) {
        int id = front().getResources().getIdentifier(idName, "id", front().getPackageName());
        View found = Host.shown(frontWindow(), id, n);
        if (found == null) {
            throw new IllegalStateException("no view " + idName + " on screen");
        }
        return found;
    }

    /** The page of the front screen: the WebView shown in the front activity's window, or null. */
    private WebView page() {
        return Host.shownPage(front());
    }

    private WebView frontPage() {
        WebView page = page();
        if (page == null) {
            throw new IllegalStateException("no page on screen");
        }
        return page;
    }

    /** The user taps the nth link in the shown text of that id, as a tap on the link does. */
    private void link(String idName, int n) {
        TextView view = (TextView) find(idName, 1);
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans does not promise text order, so the spans are sorted by start. n counts from 1,
        // and a number past the last link throws.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        links[n - 1].onClick(view);
    }

    /** The page follows a link: as the engine does, its client is asked first; else the page loads it. */
    private void go(String url) {
        WebView page = frontPage();
        // A client returning true keeps the page where it is; the printed URL shows which
        // happened.
        if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url)) {
            page.loadUrl(url);
        }
        System.out.println("page at " + page.getUrl());
    }

    /**
     * The user answers the system permission dialog. As on a device, the answer comes back to the
     * activity that asked as the result of its request: granted, the permissions are granted first.
     */
    private void answerPermissions(boolean allow) throws Exception {
        if (permissionRequest == null) {
            System.out.println("no permission dialog");
            return;
        }
        String[] names = permissionRequest.requestedPermissions;
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granted before the result is dispatched, so a permission check inside the callback
            // already sees them.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // With this who prefix, Activity routes the result to onRequestPermissionsResult rather
        // than onActivityResult. The method is private, so it is reached by reflection.
        Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class, Intent.class, String.class);
        dispatch.setAccessible(true);
        dispatch.invoke(permissionRequester, "@android:requestPermissions:", permissionRequest.requestCode, Activity.RESULT_OK, answer, "permissions");
        // Cleared, so a second allow or deny finds no dialog.
        permissionRequest = null;
    }

    /** The device's network changes to wifi, mobile (4G) or none, and Android broadcasts it. */
    private void network(String type) {
        Application app = RuntimeEnvironment.getApplication();
        // The data network type is LTE whatever type the step names.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // With "none" there is no active network. Any type but "wifi" counts as mobile.
        NetworkInfo info = type.equals("none") ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        // Broadcast after the state is set, so receivers that query the connectivity manager read
        // the new network.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The device turns to degrees: the accelerometer feels gravity along the turned axes. */
    private void rotate(int degrees) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // For example, 0 degrees gives (0, 9.81, 0), gravity along y, while 90 gives (-9.81, 0,
        // 0).
        double up = Math.toRadians(90 - degrees);
        float g = SensorManager.GRAVITY_EARTH;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{(float) (-g * Math.cos(up)), (float) (g * Math.sin(up)), 0})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    /** The app's package file as the channel packer writes it: the channel in the zip's comment. */
    private static String packageFile(String channel) throws Exception {
        // The package must end in an end record with no comment, because its last two bytes are
        // overwritten as the comment length.
        byte[] apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
        byte[] comment = ("channel=" + channel).getBytes(StandardCharsets.UTF_8);
        // the comment's length is the end record's last two bytes, little-endian; the comment follows
        apk[apk.length - 2] = (byte) comment.length;
        apk[apk.length - 1] = (byte) (comment.length >> 8);
        Path file = Files.createTempFile("opera", ".apk");
        Files.write(file, apk);
        Files.write(file, comment, StandardOpenOption.APPEND);
        return file.toString();
    }

    private View frontWindow() {
        return dialogOnTop() ? dialog.getWindow().getDecorView() : front().getWindow().getDecorView();
    }

    /** Whether the last dialog shown is still up on the front activity (a screen started above it covers it). */
    private boolean dialogOnTop() {
        Context owner = dialog == null || !dialog.isShowing() ? null : dialog.getContext();
        // A dialog's context may wrap the activity, so the chain is unwrapped until it reaches the
        // front activity or ends. A dialog owned by an activity below the front one is not on top.
        while (owner instanceof ContextWrapper && owner != front()) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner != null && owner == front();
    }

    /** Prints what the app did since the last report, and plays Android's part in it. */
    private void report() throws Exception {
        for (; events < Host.pageEvents.size(); events++) {
            System.out.println("page onEvent " + Host.pageEvents.get(events));
        }
        for (; commands < MainService.received.size(); commands++) {
            System.out.println("plug-in got " + MainService.received.get(commands));
        }
        for (; reports < web.reports.size(); reports++) {
            System.out.println("report " + web.reports.get(reports).path + " " + web.reports.get(reports).body.replace('\n', ' '));
        }
        // each activity started for a result, in the order asked, with the activity that asked
        Map<ShadowActivity.IntentForResult, Activity> forResults = new LinkedHashMap<>();
        // Collected from every activity in the stack before the application's queue is drained,
        // since each started intent is matched against them.
        for (ActivityController<? extends Activity> window : windows) {
            ShadowActivity.IntentForResult forResult;
            while ((forResult = shadowOf(window.get()).getNextStartedActivityForResult()) != null) {
                forResults.put(forResult, window.get());
            }
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            int requestCode = -1;
            // There is no break, so when several requests match, the last one's code wins.
            // filterEquals ignores extras.
            for (ShadowActivity.IntentForResult forResult : forResults.keySet()) {
                if (forResult.intent.filterEquals(started)) {
                    requestCode = forResult.requestCode;
                    if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                        // the system's permission dialog shows: it waits for allow or deny
                        permissionRequester = forResults.get(forResult);
                        permissionRequest = shadowOf(permissionRequester).getLastRequestedPermission();
                    }
                }
            }
            // Each started intent is consumed here. One that matches no request gets -1.
            started(started, requestCode);
        }
        closeFinished();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            View own = ShadowToast.getLatestToast().getView();
            // A toast with its own view is printed by its first text view, otherwise by its set
            // text.
            List<View> texts = own == null ? new ArrayList<>() : Host.all(own, view -> view instanceof TextView);
            System.out.println("toast " + (texts.isEmpty() ? ShadowToast.getTextOfLatestToast() : ((TextView) texts.get(0)).getText()));
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // A dialog is reported only once, and only while it is showing.
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            System.out.println("dialog");
            print(latest.getWindow().getDecorView());
        }
    }

    /** Takes the finished activities off the front, handing each one's result to the one below. */
    private void closeFinished() {
        // Loops, since the activity below may be finishing too.
        while (!windows.isEmpty() && front().isFinishing()) {
            ActivityController<? extends Activity> finished = windows.removeLast();
            Activity gone = finished.get();
            System.out.println("finished " + gone.getClass().getSimpleName());
            // start gave every window a code, so the unboxing finds one.
            int requestCode = requestCodes.remove(gone);
            finished.pause().stop().destroy();
            // Only a request code of 0 or more gets a result, read from the finished activity
            // after its teardown.
            if (!windows.isEmpty() && requestCode >= 0) {
                shadowOf(front()).receiveResult(new Intent(gone, gone.getClass()), shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
            }
        }
    }

    private void started(Intent intent, int requestCode) throws Exception {
        System.out.println("activity started " + intent);
        ComponentName component = intent.getComponent();
        // Intents outside the app's package are printed only. No window is created for them.
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return;
        }
        ActivityController<? extends Activity> task = null;
        if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (ActivityController<? extends Activity> window : windows) {
                // The last match wins, so the one nearest the front is the task.
                task = window.get().getComponentName().equals(component) ? window : task;
            }
        }
        if (task == null) {
            start(intent, requestCode);
            return;
        }
        // a singleTask activity in the stack: those above it finish, it gets the intent and comes to the front
        boolean above = false;
        for (ActivityController<? extends Activity> window : windows) {
            if (above) {
                window.get().finish();
            }
            // Set after the check, so the task itself is not finished, only those above it.
            above |= window == task;
        }
        // Removes the finished ones and hands on their results before the task gets its intent.
        closeFinished();
        task.newIntent(intent);
        System.out.println("front " + task.get().getClass().getSimpleName());
    }

    /** Prints the front window's shown views: id, class and text. */
    private void screen() {
        WebView page = page();
        System.out.println("screen " + front().getClass().getSimpleName() + ", page "
                + (page == null ? null : page.getUrl() + " on " + (page.getParent() instanceof com.tencent.smtt.sdk.WebView ? "X5" : "the system WebView"))
                + ", orientation " + front().getRequestedOrientation());
        print(frontWindow());
    }

    /** Prints each shown view under root that has an id of the app or a text: class, id, text, and on or off where checkable. */
    private static void print(View root) {
        for (View view : Host.all(root, View::isShown)) {
            // Ids whose top byte is 0x7f are the app's own resources. Other ids print without a
            // name.
            String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
            String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
            if (!id.isEmpty() || !text.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                        + (text.isEmpty() ? "" : " \"" + text + "\"")
                        + (view instanceof Checkable ? (((Checkable) view).isChecked() ? " on" : " off") : ""));
            }
        }
    }

    private void shot(String file) throws Exception {
        View root = frontWindow();
        // createBitmap throws for a zero size, which a window not yet laid out has, so such a
        // window is drawn into 1 x 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot " + file);
    }
}
