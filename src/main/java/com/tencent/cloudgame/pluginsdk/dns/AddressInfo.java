package com.tencent.cloudgame.pluginsdk.dns;

/**
 * One resolved address of a domain; equal when ip and port are.
 */
public class AddressInfo {
    public String ip;
    public int port;

    public String getIp() {
        return ip;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AddressInfo)) {
            return false;
        }
        AddressInfo other = (AddressInfo) o;
        // Two null ips count as equal.
        return port == other.port && (ip == null ? other.ip == null : ip.equals(other.ip));
    }

    @Override
    public int hashCode() {
        // Matches equals, so instances work as set elements or map keys.
        return 31 * (ip == null ? 0 : ip.hashCode()) + port;
    }

    @Override
    public String toString() {
        // A null ip prints as "null:" followed by the port.
        return ip + ":" + port;
    }
}
