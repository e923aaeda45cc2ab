/*
 * Hosts a web page in either an X5 or a platform WebView, wrapped as a WebViewEx, and carries
 * messages in both directions: Java-to-JS strings are queued on the main looper, escaped and
 * delivered to the page's onEvent function, while JS-to-Java strings go to mainJsHelper. The
 * shared webViewEx must be set through one of the init methods before JS calls arrive; until then
 * queued calls are logged and dropped. Orientation locking is routed through
 * setRequestedOrientation, which ignores requests on API 26 when the window is translucent or
 * floating.
 */
package com.tencent.gps.cloudgame.opera.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.js.CloudGameJsImp;
import com.tencent.gps.cloudgame.opera.js.MainInterface;
import com.tencent.gps.cloudgame.opera.js.MainJsHelper;
import com.tencent.gps.cloudgame.opera.js.OnJsInterface;
import com.tencent.gps.cloudgame.opera.webView.X5.SmttWebViewEx;
import com.tencent.gps.cloudgame.opera.webView.interfaces.WebViewEx;
import com.tencent.gps.cloudgame.opera.webView.system.SystemWebViewEx;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseWebActivity extends SystemUIActivity implements OnJsInterface, MainInterface {

    private static final int MSG_CALL_JS = 1;

    /**
     * Set only by the init overloads; every web view helper below is a no-op while it is null.
     */
    protected WebViewEx webViewEx;

    /**
     * Bound to the main looper, so callJs can be called from any thread, such as a JS bridge
     * thread, while callJsInner always runs on the UI thread, in the order the messages were sent.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CALL_JS:
                    String js = (String) msg.obj;
                    callJsInner(js);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Not assigned in this class, so a subclass must set it before fromJs is called.
     */
    protected MainJsHelper mainJsHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the base class sees the patched orientation when it runs
        // its own checks.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Reaches the private mActivityInfo field by reflection; any failure is printed and yields
     * false, leaving the manifest orientation in place.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            // UNSPECIFIED keeps the manifest orientation from reaching the API 26 check.
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
           e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过WebView 初始化 X5 / 系统内核
     */
    WebViewEx init(View webView, CloudGameJsImp cloudGameJsImp) {
        // Compares exact classes, so only an instance of the X5 WebView itself takes the first
        // branch; every other view is cast to the platform WebView.
        if (webView.getClass() == WebView.class) {
            webViewEx = new SmttWebViewEx(this, (WebView) webView);
        } else {
            webViewEx = new SystemWebViewEx(this, (android.webkit.WebView) webView);
        }
        // The object is exposed to page scripts under the name CloudGameJsInterface; passing null
        // skips the bridge.
        if (cloudGameJsImp != null) {
            webViewEx.addJSInterface(cloudGameJsImp, "CloudGameJsInterface");
        }
        return webViewEx;
    }

    /**
     * Accepts an already built wrapper and adds no JS interface to it.
     */
    public WebViewEx init(WebViewEx webView) {
        this.webViewEx = webView;
        return webViewEx;
    }

    public View getWebView() {
        if (webViewEx != null) {
            return webViewEx.getWebView();
        }
        return null;
    }

    void setWebViewClient(Object webviewclient) {
        if (webViewEx != null) {
            webViewEx.setWebViewClient(webviewclient);
        }
    }

    void setWebChromeClient(Object webChromeClient) {
        if (webViewEx != null) {
            webViewEx.setWebChromeClientExInf(webChromeClient);
        }
    }

    @Override
    public void toJS(String js) {
        callJs(js);
    }

    /**
     * 从JAVA层调用JS
     */
    protected void callJs(String js) {
        // Message.obtain reuses a pooled message rather than allocating one for every call.
        Message msg = Message.obtain();
        msg.obj = js;
        msg.what = MSG_CALL_JS;
        mainHandler.sendMessage(msg);
    }


    /**
     * 通过WebViewEx调用JS
     */
    private void callJsInner(String js) {
        // An empty script is dropped here too, under the same log text as a missing view.
        if (webViewEx == null || webViewEx.getWebView() == null || TextUtils.isEmpty(js)) {
            WGLog.e("smttWebViewEx is null!");
            return;
        }

        // Needed because the text is spliced between single quotes in onEvent('...'); for example
        // a'b followed by a newline becomes a\'b\n, so the page receives the original characters.
        final String jsonStr = escapeJavaScriptFunctionParameter(js);
        WGLog.i(getClass().getName(), "jsonStr=" + js);
        final int deviceVersion = Build.VERSION.SDK_INT;
        // X5 switches to evaluateJavascript from API 18 and the platform view from API 19; the
        // returned value is ignored in both cases.
        if (webViewEx.getClass() == SmttWebViewEx.class) {
            if (deviceVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webViewEx.loadUrl("javascript:onEvent('" + jsonStr + "')");
            } else {
                ((WebView)webViewEx.getWebView()).evaluateJavascript("javascript:onEvent('" + jsonStr + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        } else {
            // The platform WebView uses loadUrl below API 19 and evaluateJavascript from API 19.
            if (deviceVersion < Build.VERSION_CODES.KITKAT) {
                webViewEx.loadUrl("javascript:onEvent('" + jsonStr + "')");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((android.webkit.WebView)webViewEx.getWebView()).evaluateJavascript("javascript:onEvent('" + jsonStr + "')", new android.webkit.ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs after super.onPause, each time the activity leaves the foreground.
        if (webViewEx != null) {
            webViewEx.clearVideoCache();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is cleared before super.onDestroy tears the activity down.
        if (webViewEx != null) {
            webViewEx.clearWebView();
        }
        super.onDestroy();
    }

    /**
     * 处理\r \n 字符
     */
    protected String escapeJavaScriptFunctionParameter(String javascriptFunctionParameter) {
        // Each character is examined once, so the output is at least as long as the input;
        // backslash is doubled so that an existing escape such as \n in the input survives
        // literally.
        char[] jsParameter = javascriptFunctionParameter.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < jsParameter.length; ++i) {
            switch (jsParameter[i]) {
                case '\b':
                    stringBuilder.append("\\b");
                    break;
                case '\t':
                    stringBuilder.append("\\t");
                    break;
                case '\n':
                    stringBuilder.append("\\n");
                    break;
                case '\f':
                    stringBuilder.append("\\f");
                    break;
                case '\r':
                    stringBuilder.append("\\r");
                    break;
                case '\'':
                    // the value is placed inside a single-quoted JS string literal
                    stringBuilder.append("\\'");
                    break;
                case '\\':
                    stringBuilder.append("\\\\");
                    break;

                default:
                    stringBuilder.append(jsParameter[i]);
                    break;
            }
        }

        return stringBuilder.toString();
    }


    /**
     * 锁定屏幕方向
     */
    @Override
    public void lockScreen(String orientation) {
        WGLog.i("orientation:" + orientation);
        int wantedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        // Any value other than landscape, including an empty string, selects portrait; a null
        // value throws NullPointerException.
        if (orientation.equals("landscape")) {
            wantedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            wantedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        setRequestedOrientation(wantedOrientation);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 with a translucent or floating window, every request, including those from
        // lockScreen and unlockScreen, is dropped without a log.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        WGLog.i("setRequestedOrientation:"+requestedOrientation);
        super.setRequestedOrientation(requestedOrientation);
    }

    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the platform's internal Window attribute array so that this activity's theme
            // can be resolved against it.
            Class<?> styleableRes = Class.forName("com.android.internal.R$styleable");
            Field windowStyle = styleableRes.getField("Window");
            int[] realValue = (int[])windowStyle.get(null);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            // Calls the hidden static ActivityInfo.isTranslucentOrFloating on the resolved theme
            // attributes; if any reflective step throws, the method returns false and orientation
            // requests pass through.
            isTranslucentOrFloating = (boolean)method.invoke(null,obtainStyledAttributes(realValue));
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void unlockScreen() {
        WGLog.i("enter");
        // Unspecified hands the orientation back to the system and the manifest.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void fromJs(String js) {
        // Forwards the raw string unchanged; parsing and dispatch are left to mainJsHelper.
        mainJsHelper.handleJs(js);
    }

    /**
     * 获取当前是否是全屏模式
     *
     * @return true : 全屏模式
     */
    @Override
    boolean isFullScreen() {
        // Always false here; subclasses override it to report full-screen mode.
        return false;
    }

}
