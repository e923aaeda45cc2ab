/*
 * Loads a mode value and two maps from integer environment keys to URLs, one for config and one
 * for upgrade, out of a JSON file at a fixed device path when constructed. Callers may later
 * replace that data with their own JSON through initDefaultDnsConfig. Both entry points reset the
 * mode to 0 and clear both maps before initUserConfigFromJsonFile parses the text into them and
 * keeps the raw text. getInstance lazily builds one shared instance using double-checked locking
 * on a volatile field.
 */
package com.tencent.cloudgame.pluginsdk.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DnsUserConfigHelper {
    private static final String TAG = "DnsConfigHelper";
    /**
     * Raw text last handed to the parser; it stays "" when neither the file nor a caller supplied
     * any, and getJsonString turns that "" into null.
     */
    private String mJsonString = "";

    /**
     * Stays 0 when the file is absent or the JSON has no usable "mode" entry.
     */
    private int mUserMode = 0;
    /**
     * Filled from each array item's "env" and "url"; a later item with the same env replaces an
     * earlier one.
     */
    private Map<Integer, String> mConfigUrlList = new HashMap<>();
    private Map<Integer, String> mUpgradeList = new HashMap<>();

    private static final String TAG_DNS_MAP_PATH = "/data/local/tmp/cloudgame/dns_map.json";
    private static final String TAG_CONFIG_URL = "configList";
    private static final String TAG_UPGRADE_URL = "upgradeList";

    /**
     * Volatile, so a thread reading it outside the lock in getInstance sees a fully constructed
     * object.
     */
    private volatile static DnsUserConfigHelper sInstance = null;

    public static DnsUserConfigHelper getInstance() {
        if (sInstance == null) {
            synchronized (DnsUserConfigHelper.class) {
                if (sInstance == null) {
                    sInstance = new DnsUserConfigHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the device file on every construction, so each instance reflects the file as it was
     * then, with empty maps if it was missing.
     */
    public DnsUserConfigHelper() {
        initInternalDnsConfig(TAG_DNS_MAP_PATH);
    }

    /**
     * Null or empty input is ignored and keeps the current data; otherwise the data is replaced
     * wholesale, so an env 1 entry that is absent from the new JSON disappears.
     */
    public void initDefaultDnsConfig(String json) {
        if (json != null && !json.equals("")) {
            mUserMode = 0;
            mUpgradeList.clear();
            mConfigUrlList.clear();
            initUserConfigFromJsonFile(json);
        }
    }

    public int getUserMode() {
        return mUserMode;
    }

    public String getConfigUrl(int key) {
        return mConfigUrlList.containsKey(key) ? mConfigUrlList.get(key) : null;
    }

    public String getUpgradeUrl(int key) {
        return mUpgradeList.containsKey(key) ? mUpgradeList.get(key) : null;
    }

    public String getJsonString() {
        return (mJsonString == null || mJsonString.equals("")) ? null : mJsonString;
    }

    private void initInternalDnsConfig(String path) {
        String content = readJsonInternal(path);
        if (content != null && !content.equals("")) {
            mUserMode = 0;
            mUpgradeList.clear();
            mConfigUrlList.clear();
            initUserConfigFromJsonFile(content);
        }
    }

    /**
     * Returns "" rather than null when the file is missing, and keeps the bytes read so far if
     * reading fails midway; each byte becomes one char.
     */
    private String readJsonInternal(String path) {
        StringBuilder content = new StringBuilder();
        File file = new File(path);
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                int tempByte;
                while ((tempByte = in.read()) != -1) {
                    content.append((char) tempByte);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();
    }

    /**
     * The text is stored before parsing, so getJsonString returns it even when it is not valid
     * JSON. Each section has its own try block, so a missing "mode" still lets both lists load. A
     * bad item inside a list ends that list's loop but keeps the items already added.
     */
    private void initUserConfigFromJsonFile(String content) {
        mJsonString = content;
        try {
            JSONObject root = new JSONObject(content);
            try {
                mUserMode = root.getInt("mode");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONArray configJsonList = root.getJSONArray(TAG_CONFIG_URL);
                if (null != configJsonList) {
                    for (int i = 0; i < configJsonList.length(); i++) {
                        // A non-object item throws a ClassCastException, which the catch below
                        // absorbs, ending this list.
                        JSONObject configItem = (JSONObject) configJsonList.get(i);
                        mConfigUrlList.put(configItem.getInt("env"), configItem.getString("url"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                JSONArray upgradeJsonList = root.getJSONArray(TAG_UPGRADE_URL);
                if (null != upgradeJsonList) {
                    for (int i = 0; i < upgradeJsonList.length(); i++) {
                        JSONObject upgradeItem = (JSONObject) upgradeJsonList.get(i);
                        mUpgradeList.put(upgradeItem.getInt("env"), upgradeItem.getString("url"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the maps as they stand after parsing, including any partial results.
        Log.d(TAG, "alexq dns configJsonList = " + mConfigUrlList.toString());
        Log.d(TAG, "alexq dns upgradeJsonList = " + mUpgradeList.toString());
    }
}
