/*
 * Stand-in for the plug-in framework (a host program that cannot be had here): the cloud-game
 * plug-in is installed from its zip and its service runs in this process.
 */
package com.tencent.shadow.core.manager.installplugin;

import java.io.File;

/**
 * A plug-in zip unpacked under its UUID.
 */
public class InstalledPlugin {
    public String UUID;
    public File installDir;
}
