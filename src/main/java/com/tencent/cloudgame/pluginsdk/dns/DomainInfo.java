package com.tencent.cloudgame.pluginsdk.dns;

/**
 * A domain to prefetch and its stream type (ProtocolConst TCP, QUIC, TRANS, WEBSOCKET).
 */
public class DomainInfo {
    public String domainName;
    /**
     * Holds a ProtocolConst stream type value, not a port.
     */
    public int type;

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
