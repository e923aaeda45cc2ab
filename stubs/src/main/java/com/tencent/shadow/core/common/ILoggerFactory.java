/*
 * Stand-in for the plug-in framework (a host program that cannot be had here): the cloud-game
 * plug-in is installed from its zip and its service runs in this process.
 */
package com.tencent.shadow.core.common;

public interface ILoggerFactory {
    Logger getLogger(String name);
}
