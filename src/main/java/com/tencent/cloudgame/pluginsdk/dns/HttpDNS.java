/*
 * Resolves a host name through an HTTP DNS query whose request and reply are encrypted with a
 * shared DES key. encryptHost encrypts the host name and hex-encodes it for the dn parameter.
 * parse sends the GET through Utils, retries once on failure, decrypts the hex reply with
 * decryptIp and splits it into addresses. Each address gets the stream port that ProtocolConst
 * gives for the requested protocol type. Failures along the way yield null rather than an
 * exception.
 */
package com.tencent.cloudgame.pluginsdk.dns;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.cloudgame.pluginsdk.manager.SecurityUtil;
import com.tencent.cloudgame.pluginsdk.manager.Utils;
import com.tencent.shadow.core.common.Logger;
import com.tencent.shadow.core.common.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * HttpDns解析工具类
 */
public class HttpDNS {

    private static final Logger mLogger = LoggerFactory.getLogger(HttpDNS.class);

    /**
     * Shared by encryptHost and decryptIp; its UTF-8 bytes form the DES key.
     */
    private final static String encKey = "YOUR_KEY";

    // account id at the HTTPDNS service
    private final static int ID = 0;

    // HTTPDNS service address
    private final static String HTTP_DNS_IP = "119.29.29.29";

    // The service's address, host[:port]: the setting "opera.httpdns.server" where one is given.
    private final static String HTTP_DNS_SERVER = System.getProperty("opera.httpdns.server", HTTP_DNS_IP);

    private static String TAG="HttpDNS";

    /**
     * Uses DES/ECB/PKCS5Padding and returns the ciphertext as hex through SecurityUtil. Any
     * exception is printed and turns into a null result.
     */
    private static String encryptHost(String hostName){
        if(hostName == null){
            return null;
        }

        try {
            SecretKeySpec keySpec = new SecretKeySpec(encKey.getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] enc = cipher.doFinal(hostName.getBytes("utf-8"));
            String encryptString = SecurityUtil.bytesToHex(enc);
            if(mLogger.isInfoEnabled()){
                mLogger.info("encryptHost hostName:"+hostName + "-->encryptedString:" + encryptString);
            }
            return encryptString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Convenience form: resolves for the TCP type and returns the first address's ip, or null if
     * nothing came back.
     */
    public static String parse(String hostName) {
        List<AddressInfo> addressInfos = parse(hostName,ProtocolConst.TCP);
        if(addressInfos != null && addressInfos.size() > 0){
            AddressInfo addressInfo = addressInfos.get(0);
            return addressInfo.ip;
        }
        return null;
    }

    /**
     * Here port carries a ProtocolConst type code, not a port number; it selects which stream port
     * is attached. Returns null when the host can't be encrypted or no decryptable reply arrives,
     * and an empty list when the decrypted text holds no addresses.
     */
    public static List<AddressInfo> parse(String hostName, int port) {
        String encryptedHost = encryptHost(hostName);
        if(encryptedHost == null){
            return null;
        }

        List<AddressInfo> ipArray = null;
        // The host travels encrypted in dn, and id is the fixed account id above.
        String url = String.format("http://%s/d?dn=%s&id=%d", HTTP_DNS_SERVER, encryptedHost, ID);
        byte[] buf = Utils.sendGetRequest(url);

        //超时重试机制
        if (buf == null) {
            // One retry on a null response; if the retry also fails, buf stays null and the method
            // returns null.
            buf = Utils.sendGetRequest(url);
        }
        String dnsIpStr = null;
        if(buf != null){
            // Decoded with the platform default charset.
            dnsIpStr = new String(buf);
        }
        Log.i(TAG,"url:" + url + ",dnsIpStr:" + dnsIpStr);

        if(mLogger.isInfoEnabled()){
            mLogger.info("parse jsonStr:" + dnsIpStr);
        }
        String decryptString = null;
        if(dnsIpStr != null){
            decryptString = decryptIp(dnsIpStr);
        }

        // For example, the decrypted text "a;b;" splits into "a", "b" and an empty last segment.
        // The empty segment is skipped, so two entries result.
        if(decryptString != null) {
            ipArray=new ArrayList<>();
            String dnsIpStrTrim=decryptString.trim();
            Log.i(TAG,"dnsIpStrTrim:" + dnsIpStrTrim);
            String[] ips=dnsIpStrTrim.split(";");
            for(String dnsIp : ips){
                if(!TextUtils.isEmpty(dnsIp)){
                    AddressInfo address=new AddressInfo();
                    address.ip=dnsIp.trim();
                    // Type TCP gives port 80, QUIC gives 8080, TRANS gives 8092 and WEBSOCKET
                    // gives 80; any other code falls back to the TCP port.
                    if (port == ProtocolConst.TCP){
                        address.port=ProtocolConst.getTCPStreamPort();
                    }else if(port == ProtocolConst.QUIC){
                        address.port=ProtocolConst.getQuicStreamPort();
                    }else if (port == ProtocolConst.TRANS){
                        address.port=ProtocolConst.getTransStreamPort();
                    }else if (port == ProtocolConst.WEBSOCKET) {
                        address.port = ProtocolConst.getWebSocketStreamPort();
                    }else{
                        address.port=ProtocolConst.getTCPStreamPort();
                    }
                    Log.i(TAG,"dnsIp:" + dnsIp);
                    ipArray.add(address);
                }
            }
        }
        return ipArray;
    }

    /**
     * Reverses encryptHost: hex to bytes, DES decryption with the same key, then bytes to text in
     * the default charset. Any exception is printed and gives null.
     */
    private static String decryptIp(String enc_ip) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(encKey.getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] inBytes = SecurityUtil.hexToBytes(enc_ip);
            byte[] dec_ip_b = cipher.doFinal(inBytes);
            String dec_ip = new String(dec_ip_b);
            if (mLogger.isInfoEnabled()) {
                mLogger.info("decryptIp:" + dec_ip);
            }
            return dec_ip;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
