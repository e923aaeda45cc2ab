/*
 * Reads two integer defaults, a plugin location and an environment, from a JSON file at a fixed
 * device path when constructed. Callers can override them through initDefaultPluginMode. Unlike
 * the DNS helper, nothing is reset before parsing, so any key missing from newer JSON keeps its
 * earlier value. getInstance lazily creates one shared instance with double-checked locking.
 */
package com.tencent.cloudgame.pluginsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class PluginModeConfigHelper {
    private static final String TAG = "PluginModeConfigHelper";
    private static final String TAG_PLUGIN_MODE_PATH = "/data/local/tmp/cloudgame/plugin_mode.json";
    private static volatile PluginModeConfigHelper sInstance = null;
    /**
     * Stays 0 unless a "defaultPluginLoc" entry has been parsed successfully.
     */
    private int mDefaultPluginLoc = 0;
    private int mDefaultPluginEnv = 0;

    public static PluginModeConfigHelper getInstance() {
        if (sInstance == null) {
            synchronized (PluginModeConfigHelper.class) {
                if (sInstance == null) {
                    sInstance = new PluginModeConfigHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the device file once per construction; a missing or empty file leaves both defaults at
     * 0.
     */
    public PluginModeConfigHelper() {
        initInternalPluginMode(TAG_PLUGIN_MODE_PATH);
    }

    private void initInternalPluginMode(String path) {
        String content = readJsonInternal(path);
        if (!(content == null || content.equals(""))) {
            initPluginModeFromJson(content);
        }
    }

    /**
     * Null or empty input is ignored. After the file set the location to 1, passing JSON with only
     * "defaultEnv": 2 yields location 1 and environment 2.
     */
    public void initDefaultPluginMode(String json) {
        if (!(json == null || json.equals(""))) {
            initPluginModeFromJson(json);
        }
    }

    /**
     * Yields "" when the file does not exist, which the caller treats as nothing to parse.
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

    public int getDefaultPluginLoc() {
        return mDefaultPluginLoc;
    }

    public int getDefaultPluginEnv() {
        return mDefaultPluginEnv;
    }

    /**
     * Each key is read in its own try block, so a missing or non-integer key leaves only that
     * field unchanged; text that is not valid JSON changes neither field.
     */
    private void initPluginModeFromJson(String content) {
        try {
            JSONObject root = new JSONObject(content);
            try {
                mDefaultPluginLoc = root.getInt("defaultPluginLoc");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mDefaultPluginEnv = root.getInt("defaultEnv");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
