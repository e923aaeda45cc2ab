/*
 * Holds the protocol type codes, the environment codes, and the per-environment host names and
 * ports used to reach the game stream and the plugin version endpoint. Each domain getter maps
 * DEV, TEST and PRE to their own host and sends every other environment code, including LOCAL, to
 * the release host. Port getters ignore the environment and return one port per protocol.
 * getVerisonCgiPluginUrl joins a version-check domain with a fixed path, the query and a
 * signature.
 */
package com.tencent.cloudgame.pluginsdk.dns;

public class ProtocolConst {

    /**
     * Type codes passed as the port argument of LocalDNS.parse and HttpDNS.parse. They share
     * numeric values with the environment codes below, so a number's meaning depends on the method
     * that receives it.
     */
    public final static int TCP = 0;

    public final static int QUIC = 2;

    public final static int TRANS = 3;

    public final static int WEBSOCKET = 4;

    /**
     * Same value as WEBSOCKET. No getter here has a case for it, so as an environment it takes the
     * release domain.
     */
    public static final int LOCAL = 4;

    /**
     * DEV, TEST and PRE use the same values as the environment codes in ConfigManager.
     */
    public static final int DEV = 1;

    public static final int TEST = 2;

    public static final int PRE = 3;

    /**
     * For example, PRE (3) gives the pre proxy host, while 0 or 4 give the release host.
     */
    public static String getVersionCgiPluginDomain(int environment){
        switch(environment){
            case DEV: return DEV_CGI_PLUGIN_VERSION;

            case TEST: return TEST_CGI_PLUGIN_VERSION;

            case PRE: return PRE_CGI_PLUGIN_VERSION;
            default: return CGI_PLUGIN_VERSION;
        }
    }

    public static String getGameStreamDomain(int environment){
        switch (environment){
            case DEV:
                return CG_STREAM_DOMAIN_DEV;
            case TEST:
                return CG_STREAM_DOMAIN_TEST;
            case PRE:
                return CG_STREAM_DOMAIN_PRE;
            default:
                return CG_STREAM_DOMAIN;
        }
    }

    /**
     * One port for every environment.
     */
    public static int getTCPStreamPort(){
        return CG_STREAM_PORT;
    }

    public static String getQuicGameStreamDomain(int environment){
        switch (environment){
            case DEV:
                return CG_QUIC_DOMAIN_DEV;
            case TEST:
                return CG_QUIC_DOMAIN_TEST;
            case PRE:
                return CG_QUIC_DOMAIN_PRE;
            default:
                return CG_QUIC_DOMAIN;
        }
    }

    public static int getQuicStreamPort(){
        return CG_QUIC_PORT;
    }

    public static String getTransGameStreamDomain(int environment){
        switch (environment){
            case DEV:
                return CG_TRANS_DOMAIN_DEV;
            case TEST:
                return CG_TRANS_DOMAIN_TEST;
            case PRE:
                return CG_TRANS_DOMAIN_PRE;
            default:
                return CG_TRANS_DOMAIN;
        }
    }

    public static int getTransStreamPort(){
        return CG_TRANS_PORT;
    }

    public static String getWebSocketGameStreamDomain(int environment) {
        switch (environment){
            case DEV:
                return CG_WEBSOCKET_DOMAIN_DEV;
            case TEST:
                return CG_WEBSOCKET_DOMAIN_TEST;
            case PRE:
                return CG_WEBSOCKET_DOMAIN_PRE;
            default:
                return CG_WEBSOCKET_DOMAIN;
        }
    }

    public static int getWebSocketStreamPort() {
        return CG_WEBSOCKET_PORT;
    }

    /**
     * Plain concatenation with no encoding: the https scheme, the domain, the fixed CGI path
     * ending in '?', then params as given, "&sign=" and sign. params should therefore start with
     * its first key, with no leading '?' or '&'.
     */
    public static String getVerisonCgiPluginUrl(String cgiPluginDomain, String params, String sign){
        return CGI_PLUGIN_HTTPS + cgiPluginDomain + CGI_PLUGIN_SUFFIX + params + "&sign=" + sign;
    }

    /**
     * Version-check hosts selected by getVersionCgiPluginDomain.
     */
    private static final String DEV_CGI_PLUGIN_VERSION = "devproxy.play.example";

    private static final String TEST_CGI_PLUGIN_VERSION = "testproxy.play.example";

    private static final String PRE_CGI_PLUGIN_VERSION = "preproxy.play.example";

    private static final String CGI_PLUGIN_VERSION = "proxy.play.example";

    /**
     * Stream hosts for the TCP type, selected by getGameStreamDomain.
     */
    private static final String CG_STREAM_DOMAIN = "relay.play.example";

    private static final String CG_STREAM_DOMAIN_DEV = "dev.relay.play.example";

    private static final String CG_STREAM_DOMAIN_TEST = "test.relay.play.example";

    private static final String CG_STREAM_DOMAIN_PRE = "pre.relay.play.example";

    /**
     * Returned by getTCPStreamPort for every environment.
     */
    private static final int CG_STREAM_PORT = 80;

    private static final int CG_STREAM_PORT_DEV = 80;

    private static final int CG_STREAM_PORT_TEST = 80;

    private static final int CG_STREAM_PORT_PRE = 80;

    /**
     * QUIC hosts, read by getQuicGameStreamDomain.
     */
    private static final String CG_QUIC_DOMAIN = "quic.relay.play.example";

    private static final String CG_QUIC_DOMAIN_DEV = "dev.quic.relay.play.example";

    private static final String CG_QUIC_DOMAIN_TEST = "test.quic.relay.play.example";

    private static final String CG_QUIC_DOMAIN_PRE = "pre.relay.play.example";

    /**
     * Returned by getQuicStreamPort for every environment.
     */
    private static final int CG_QUIC_PORT = 8080;

    private static final int CG_QUIC_PORT_DEV = 8080;

    private static final int CG_QUIC_PORT_TEST = 8080;

    private static final int CG_QUIC_PORT_PRE = 8080;

    /**
     * TRANS hosts for getTransGameStreamDomain; their port comes from getTransStreamPort.
     */
    private static final String CG_TRANS_DOMAIN = "trans.relay.play.example";

    private static final String CG_TRANS_DOMAIN_DEV = "dev.trans.relay.play.example";

    private static final String CG_TRANS_DOMAIN_TEST = "test.trans.relay.play.example";

    private static final String CG_TRANS_DOMAIN_PRE = "pre.trans.relay.play.example";

    private static final int CG_TRANS_PORT = 8092;

    private static final int CG_TRANS_PORT_DEV = 8092;

    private static final int CG_TRANS_PORT_TEST = 8092;

    private static final int CG_TRANS_PORT_PRE = 8092;

    /**
     * WebSocket hosts for getWebSocketGameStreamDomain.
     */
    private static final String CG_WEBSOCKET_DOMAIN = "play.example";

    private static final String CG_WEBSOCKET_DOMAIN_DEV = "dev.play.example";

    private static final String CG_WEBSOCKET_DOMAIN_TEST = "test.play.example";

    private static final String CG_WEBSOCKET_DOMAIN_PRE = "pre.play.example";

    /**
     * Returned by getWebSocketStreamPort for every environment.
     */
    private static final int CG_WEBSOCKET_PORT = 80;

    private static final String CGI_PLUGIN_HTTPS = "https://";

    /**
     * Ends with '?' so that getVerisonCgiPluginUrl can append params directly.
     */
    private static final String CGI_PLUGIN_SUFFIX = "/cgi-bin/ad/v1/get_sdk_latest_version?";
}
