/*
 * Resolves host names with the platform resolver through InetAddress.getAllByName. lookup returns
 * one randomly chosen address string for a host, while parse returns every address as an
 * AddressInfo carrying the stream port chosen by protocol type. Unresolvable names give null
 * instead of an exception.
 */
package com.tencent.cloudgame.pluginsdk.dns;

import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Android SDK本地Dns解析工具类
 */
public class LocalDNS {

    private static String TAG = "LocalDNS";

    /**
     * Picking at random spreads callers over the addresses. Math.random() lies in [0,1), so with 3
     * addresses a draw of 0.7 gives 2.1, which truncates to index 2, and index 3 is never reached.
     */
    public static String lookup(String hostName) {
        if(hostName == null){
            return null;
        }

        try {
            InetAddress[] inetAddressArray = InetAddress.getAllByName(hostName);
            List<String> ipArray = parseIpArray(inetAddressArray);
            if(ipArray == null){
                return null;
            }

            int dnsIpArrayIndex = (int)(Math.random() * ipArray.size());

            return ipArray.get(dnsIpArrayIndex);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Here port holds a ProtocolConst type code, not a port number. A null or empty domain returns
     * null before any lookup.
     */
    public static List<AddressInfo> parse(String domain, int port) {
        if(TextUtils.isEmpty(domain)){
            return null;
        }
        try {
            InetAddress[] inetAddressArray = InetAddress.getAllByName(domain);
            return parseIpArray(domain,inetAddressArray,port);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            Log.w(TAG,"UnknownHostException failed : " + domain, e);
        }
        return null;
    }

    /**
     * Returns null for a null or empty array; otherwise it returns the text form of every address
     * in resolver order.
     */
    private static List<String> parseIpArray(InetAddress[] inetAddressArray) {
        if(inetAddressArray == null || inetAddressArray.length <= 0){
            return null;
        }
        List<String> ipArray = new ArrayList<>();
        for (InetAddress address : inetAddressArray) {
            ipArray.add(address.getHostAddress());
        }
        return ipArray;
    }

    /**
     * Keeps resolver order. Types TCP, QUIC, TRANS and WEBSOCKET map to their stream ports, and
     * any other code maps to the TCP port. The log lists every address found for the domain.
     */
    private static List<AddressInfo> parseIpArray(String domain,InetAddress[] inetAddressArray, int port) {
        if(inetAddressArray == null || inetAddressArray.length <= 0){
            return null;
        }
        List<AddressInfo> addressInfoList = new ArrayList<>();
        StringBuffer logBuffer = new StringBuffer("parseIpArray--->domain:" + domain);
        for (InetAddress address : inetAddressArray) {
            logBuffer.append("\n");
            logBuffer.append(address);
            AddressInfo addressInfo = new AddressInfo();
            addressInfo.ip = address.getHostAddress();
            if (port == ProtocolConst.TCP){
                addressInfo.port = ProtocolConst.getTCPStreamPort();
            }else if(port == ProtocolConst.QUIC){
                addressInfo.port = ProtocolConst.getQuicStreamPort();
            }else if(port == ProtocolConst.TRANS){
                addressInfo.port = ProtocolConst.getTransStreamPort();
            }else if (port == ProtocolConst.WEBSOCKET) {
                addressInfo.port = ProtocolConst.getWebSocketStreamPort();
            }else{
                addressInfo.port = ProtocolConst.getTCPStreamPort();
            }
            addressInfoList.add(addressInfo);
        }
        Log.i(TAG,logBuffer.toString());
        return addressInfoList;
    }

}
