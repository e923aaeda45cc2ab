/*
 * Resolves the game stream host names for one environment with both the system resolver and an
 * HTTP-based resolver, merges the results per host and publishes them as a JSON string.
 * prefetchDns(int) queues doPrefetchDns on a cached pool. That method walks the four domains from
 * getPrefetchDomains, runs LocalDNS and then HttpDNS for each, and folds each result into dnsIpMap
 * through updateDnsIpArray. getIpArrayJson then turns the map into a host-to-IP-array JSON object,
 * which is stored in dnsJsonInfo before readiness is signalled. The single instance is created
 * lazily with double-checked locking.
 */
package com.tencent.cloudgame.pluginsdk.dns;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.cloudgame.pluginsdk.util.Waitable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpDns本地Dns解析管理类
 */
public class DNSManager extends Waitable{

    private static final String TAG="DnsManager-StartGame";

    /**
     * Keyed by domain name. Lists only grow and are never cleared here, so repeated prefetches
     * keep adding new addresses to the same lists.
     */
    private Map<String, List<AddressInfo>> dnsIpMap = new ConcurrentHashMap<>();
    /**
     * Null until the first prefetch run completes; afterwards it holds the JSON built from
     * dnsIpMap.
     */
    private volatile String dnsJsonInfo = null;

    private Executor executor = Executors.newCachedThreadPool();

    private static volatile DNSManager sInstance;
    private DNSManager(){

    }

    public static DNSManager getInstance(){
        if(sInstance == null){
            synchronized (DNSManager.class){
                if (sInstance == null){
                    sInstance = new DNSManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * True after the first doPrefetchDns run, even if every lookup failed.
     */
    @Override
    protected boolean isReady() {
        return (dnsJsonInfo != null);
    }

    public String getDnsJsonInfo(){
        return dnsJsonInfo;
    }

    /**
     * Returns at once; results show up through getDnsJsonInfo after readiness is signalled.
     */
    public void prefetchDns(final int environment){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doPrefetchDns(environment);
            }
        });
    }

    private void doPrefetchDns(int environment) {
        List<DomainInfo> prefetchDomains = getPrefetchDomains(environment);
        // getPrefetchDomains always returns four entries, so this guard passes for the list it
        // builds.
        if(prefetchDomains != null && prefetchDomains.size() > 0){
            Log.i(TAG,"prefetchDns start.");
            for(DomainInfo domainInfo : prefetchDomains){
                prefetchDns(domainInfo);
            }

            Log.i(TAG,"DnsManager done.");
        }

        // Set and notified whether or not any lookup succeeded; with no addresses the JSON is the
        // empty object "{}".
        dnsJsonInfo = getIpArrayJson();
        notifyReady();
    }

    /**
     * Builds one key per host, with its IPs in list order, and leaves ports out. For example, a
     * host holding addresses a and b becomes {"host":["a","b"]}. Hosts with a null list, and a
     * null host key, are skipped.
     */
    private String getIpArrayJson(){
        JSONObject dnsJsonObj = new JSONObject();
        for (Map.Entry<String, List<AddressInfo>> entry : dnsIpMap.entrySet()) {
            String hostName = entry.getKey();
            List<AddressInfo> addressInfos = entry.getValue();
            if(addressInfos == null){
                continue;
            }
            JSONArray ipArray = new JSONArray();
            for(AddressInfo addressInfo : addressInfos){
                ipArray.put(addressInfo.getIp());
            }
            try {
                if(hostName != null){
                    dnsJsonObj.put(hostName, ipArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dnsJsonObj.toString();
    }

    /**
     * The order is TCP, QUIC, TRANS, then WebSocket, each with the domain ProtocolConst gives for
     * the environment. Entries whose domains coincide share one map key and one address list.
     */
    private List<DomainInfo> getPrefetchDomains(int environment){
        List<DomainInfo> domainInfos = new ArrayList<>();
        DomainInfo tcpDomainInfo = new DomainInfo();
        tcpDomainInfo.setDomainName(ProtocolConst.getGameStreamDomain(environment));
        tcpDomainInfo.setType(ProtocolConst.TCP);
        domainInfos.add(tcpDomainInfo);

        DomainInfo quicDomainInfo = new DomainInfo();
        quicDomainInfo.setDomainName(ProtocolConst.getQuicGameStreamDomain(environment));
        quicDomainInfo.setType(ProtocolConst.QUIC);
        domainInfos.add(quicDomainInfo);

        DomainInfo transDomainInfo = new DomainInfo();
        transDomainInfo.setDomainName(ProtocolConst.getTransGameStreamDomain(environment));
        transDomainInfo.setType(ProtocolConst.TRANS);
        domainInfos.add(transDomainInfo);

        DomainInfo webSocketDomainInfo = new DomainInfo();
        webSocketDomainInfo.setDomainName(ProtocolConst.getWebSocketGameStreamDomain(environment));
        webSocketDomainInfo.setType(ProtocolConst.WEBSOCKET);
        domainInfos.add(webSocketDomainInfo);
        return domainInfos;
    }

    /**
     * Merges into the existing list for the domain. An entry is appended only if the list's
     * contains check fails and its ip is non-empty, so earlier addresses keep their place and
     * entries equal to ones already present are dropped. Null input leaves the map untouched.
     */
    private void updateDnsIpArray(String domain,List<AddressInfo> newIpArray){
        if(newIpArray == null || domain == null){
            return;
        }
        // A list already in the map is modified in place, then put back under the same key.
        List<AddressInfo> oldIpArray = dnsIpMap.get(domain);
        if (oldIpArray == null){
            oldIpArray = new ArrayList<>();
        }
        for (AddressInfo addressInfo : newIpArray) {
            if(!oldIpArray.contains(addressInfo)){
                String tempIp = addressInfo.ip;
                if(!TextUtils.isEmpty(tempIp)){
                    oldIpArray.add(addressInfo);
                }
            }
        }
        //打印IP地址数组
        printPrefetchDns(domain,oldIpArray);
        if(oldIpArray != null){
            dnsIpMap.put(domain,oldIpArray);
        }
    }

    /**
     * The system resolver runs first, so its addresses lead the merged list and HTTP-resolved ones
     * follow. A lookup returning null adds nothing, and an empty domain name skips both lookups.
     */
    private void prefetchDns(DomainInfo domainInfo) {
        if (domainInfo == null) {
            return;
        }

        String domain = domainInfo.domainName;
        int type = domainInfo.type;
        if (!TextUtils.isEmpty(domain)) {
            Log.i(TAG,"prefetchDns localDns start : " + domain);
            List<AddressInfo> localDnsIpArray = LocalDNS.parse(domain,type);
            updateDnsIpArray(domain,localDnsIpArray);

            Log.i(TAG,"prefetchDns HttpDns start : " + domain);
            List<AddressInfo> httpDnsIpArray = HttpDNS.parse(domain,type);
            updateDnsIpArray(domain,httpDnsIpArray);
        }

    }

    /**
     * Logging only; writes one line per address after the host name.
     */
    private void printPrefetchDns(String domain,List<AddressInfo> addressInfos) {
        StringBuffer strDNSMsg = new StringBuffer("printPrefetchDns-->hostName:" + domain);
        if(addressInfos != null && addressInfos.size() > 0){
            for (AddressInfo addressInfo : addressInfos) {
                strDNSMsg.append("\n");
                strDNSMsg.append(addressInfo);
            }
        }

        Log.i(TAG, strDNSMsg.toString());
    }

}
