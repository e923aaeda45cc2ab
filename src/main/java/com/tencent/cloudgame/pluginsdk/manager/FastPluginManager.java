package com.tencent.cloudgame.pluginsdk.manager;

import android.content.Context;
import android.content.Intent;

import com.tencent.shadow.core.manager.installplugin.InstalledPlugin;
import com.tencent.shadow.dynamic.host.PluginManager;
import com.tencent.shadow.dynamic.loader.PluginLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs plug-in zips, loads their parts and starts their components through the framework's
 * loader. A zip is unpacked under a UUID drawn from its content, in the manager's own folder.
 */
public abstract class FastPluginManager implements PluginManager {

    protected final Context mHostContext;
    protected final PluginLoader mPluginLoader = new PluginLoader();

    public FastPluginManager(Context context) {
        mHostContext = context;
    }

    protected abstract String getName();

    protected abstract String getPluginProcessServiceName();

    public abstract String getAbi();

    public InstalledPlugin installPlugin(String zipPath, String hash, boolean odex) throws IOException {
        File zip = new File(zipPath);
        if (!zip.isFile()) {
            throw new FileNotFoundException(zipPath);
        }
        InstalledPlugin plugin = new InstalledPlugin();
        plugin.UUID = hash != null ? hash : UUID.nameUUIDFromBytes(Utils.md5(zip).getBytes("UTF-8")).toString();
        plugin.installDir = new File(mHostContext.getDir(getName(), Context.MODE_PRIVATE), plugin.UUID);
        if (!plugin.installDir.isDirectory()) {
            unzip(zip, plugin.installDir);
        }
        return plugin;
    }

    public void loadPlugin(String uuid, String partKey) {
        mPluginLoader.loadPlugin(uuid, partKey);
    }

    public void startPluginActivity(Context context, InstalledPlugin installedPlugin, String partKey, Intent pluginIntent) {
        loadPlugin(installedPlugin.UUID, partKey);
        context.startActivity(pluginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void unzip(File zip, File dir) throws IOException {
        File tmp = new File(dir.getPath() + ".tmp");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(tmp, entry.getName());
                if (!target.getCanonicalPath().startsWith(tmp.getCanonicalPath() + File.separator)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        if (!tmp.renameTo(dir)) {
            throw new IOException("can't install into " + dir);
        }
    }
}
