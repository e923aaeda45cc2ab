/*
 * Calls StandIns.web() before each test and shapes the plug-in server through fields of the
 * returned WebServer: pluginVersion, pluginMd5 and versionRet. A startGame command sent through
 * PluginManager.callCommand must arrive at MainService with dnsInfo and configInfo added. load()
 * runs CloudGameSdk.loadPlugin directly and returns the error codes its listener got. Tests that
 * change pluginMd5 or versionRet put them back in finally, since web is a static field. HttpDNS
 * and ReportManager are checked against the same server.
 */
package com.tencent.gps.cloudgame.opera.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.tencent.cloudgame.pluginsdk.CloudGameSdk;
import com.tencent.cloudgame.pluginsdk.dns.HttpDNS;
import com.tencent.cloudgame.pluginsdk.manager.CloudGamePluginManager;
import com.tencent.cloudgame.pluginsdk.manager.ReportManager;
import com.tencent.gps.cloudgame.ui.MainService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandIns;
import standin.server.WebServer;

/** Loading the cloud-game plug-in from the stand-in servers and commanding it, as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class CloudGamePluginTest {
    private static WebServer web;

    @Before
    public void servers() throws Exception {
        web = StandIns.web();
    }

    /** Loads with a listener of its own, the server offering a newer version; the codes it got. */
    private static List<Integer> load(String version) {
        web.pluginVersion = version;
        // A thread-safe list, as the listener may be called off the test thread while waitFor
        // polls it.
        List<Integer> codes = new CopyOnWriteArrayList<>();
        CloudGameSdk.getInstance().loadPlugin(new CloudGameSdk.PluginLoadListener() {
            @Override
            public void onPluginLoaded(int errCode, String errMsg) {
                codes.add(errCode);
            }

            @Override
            public void onLoadProgress(long read, long total) {
            }
        });
        // Returns once the first code arrives; later codes still land in the same list, which the
        // md5 test relies on.
        StandIns.waitFor("load answer", 20000, () -> !codes.isEmpty());
        return codes;
    }

    @Test
    public void startGameBeforeLoadFetchesTheZipBindsThePluginAndDeliversTheCommandWithDnsAndConfig() throws Exception {
        StandIns.Bus bus = new StandIns.Bus();
        web.pluginVersion = "1.0.2";
        PluginManager.callCommand("cg://cloudgame:8888/cgDetail?eventType=startGame&gameId=42");
        StandIns.waitFor("command delivered", 20000, () -> !MainService.received.isEmpty());
        // The first command MainService received; the gameId sent in and the added dnsInfo and
        // configInfo are read from its query.
        Uri command = Uri.parse(MainService.received.get(0));
        assertEquals("42", command.getQueryParameter("gameId"));
        JSONObject dns = new JSONObject(command.getQueryParameter("dnsInfo"));
        assertTrue(dns.length() > 0);
        // LocalDNS and HttpDNS both answer this machine: merged, each name holds it once
        for (Iterator<String> names = dns.keys(); names.hasNext(); ) {
            assertEquals("[\"127.0.0.1\"]", dns.getJSONArray(names.next()).toString());
        }
        assertEquals(0, new JSONObject(command.getQueryParameter("configInfo")).getInt("ret"));
        StandIns.waitFor("display event", 5000, () -> bus.got.stream().anyMatch(m ->
                m instanceof PluginMessage && ((PluginMessage) m).getMsg().contains("onGameOrVideoDisplay")));
    }

    @Test
    public void aZipWhoseMd5DoesNotMatchFailsAndStartsNothing() throws Exception {
        // An md5 the served zip does not have.
        web.pluginMd5 = "00000000000000000000000000000000";
        try {
            List<Integer> codes = load("2.0.0");
            // The pause lets any further callback land, so the single-element check shows the load
            // reported only PLUGIN_MD5_DIFFRENT.
            Thread.sleep(500);
            assertEquals(List.of(CloudGamePluginManager.Upgrade.PLUGIN_MD5_DIFFRENT), codes);
        } finally {
            web.pluginMd5 = null;
        }
    }

    @Test
    public void aVersionAnswerWithAnErrorReportsItsCode() {
        web.versionRet = 5;
        try {
            // The error code set in versionRet comes back unchanged as the listener's errCode.
            assertEquals(List.of(5), load("3.0.0"));
        } finally {
            web.versionRet = 0;
        }
    }

    @Test
    public void httpDnsResolvesThroughItsService() {
        assertEquals("127.0.0.1", HttpDNS.parse("relay.play.example"));
    }

    @Test
    public void reportsReachTheCollectorInOrderWithTheirText() {
        for (String step : new String[]{"第一步", "第二步", "第三步"}) {
            Map<String, Object> values = new HashMap<>();
            values.put("step", step);
            ReportManager.getInstance().reportStat(values);
        }
        // steps() scans reports in the order the server stored them and adds each step text a body
        // contains, so for three single-step bodies the list shows their arrival order.
        StandIns.waitFor("reports", 10000, () -> steps().size() == 3);
        assertEquals(List.of("第一步", "第二步", "第三步"), steps());
    }

    private static List<String> steps() {
        List<String> steps = new ArrayList<>();
        for (WebServer.Report report : web.reports) {
            for (String step : new String[]{"第一步", "第二步", "第三步"}) {
                if (report.body.contains(step)) {
                    steps.add(step);
                }
            }
        }
        return steps;
    }
}
