/*
 * Plain holder pairing a CGI string and an IP with an upgrade record, all null by default.
 */
package com.tencent.cloudgame.pluginsdk.dns;

import com.tencent.cloudgame.pluginsdk.manager.CloudGamePluginManager;

public class DNSInfo {
    public String cgi = null;
    public String ip = null;
    public CloudGamePluginManager.Upgrade upgrade = null;
}
