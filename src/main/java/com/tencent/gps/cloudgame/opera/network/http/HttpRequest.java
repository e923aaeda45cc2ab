/*
 * Wraps OkHttp to send GET, JSON POST and multipart POST or PUT requests asynchronously, reporting
 * each outcome through HttpCallback from OkHttp's callback threads. The single client is built in
 * the constructor with the TLS setup from getServerSafeOkHttpClient. Its MyX509TrustManager first
 * checks the server chain against the platform CAs, then compares the leaf certificate with one
 * bundled in the app assets. The static setCertificate helpers instead configure a builder to
 * trust one given certificate. Multipart calls derive a per-call client that shares the base one's
 * configuration but uses its own read timeout.
 */
package com.tencent.gps.cloudgame.opera.network.http;

import android.content.Context;
import android.util.Log;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * HttpClient封装类
 */
public class HttpRequest implements HttpRequestInterface {

    /**
     * Method selectors for sendMultipartRequest; any other value makes it send nothing.
     */
    public final static int POST = 1;
    public final static int PUT = 2;

    /**
     * Built once in the constructor and shared by every request this object sends.
     */
    private OkHttpClient client;
    private String TAG = "CGHttpRequest";

    public HttpRequest() {
        client = getServerSafeOkHttpClient().build();
    }

    public void get(final String url, final HttpCallback httpCallback) {
        if (client == null) {
            return;
        }

        Request request = new Request.Builder().url(url).build();

        // enqueue returns at once; the callbacks below run later on an OkHttp worker thread, not
        // the caller's thread.
        client.newCall(request).enqueue(new Callback() {

            // Transport failures such as DNS, connect or timeout errors are reported with code -1
            // and the exception's message.
            public void onFailure(Call call, final IOException e) {
                if (httpCallback != null) {
                    httpCallback.onFail(url, -1, e.getMessage());
                }
            }

            public void onResponse(Call call, Response response) throws IOException {
                if (response == null) {
                    return;
                }
                // A non-2xx status is passed on with the HTTP code and reason phrase; the body is
                // not read.
                if (!response.isSuccessful()) {
                    if (httpCallback != null) {
                        httpCallback.onFail(url, response.code(), response.message());
                    }
                } else if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    // A successful response without a body triggers no callback at all.
                    if (body != null) {
                        // string() reads the entire body into memory as text.
                        String str = body.string();
                        Log.i(TAG, "from url:" + call.request().url() + "\n" + "respone:" + str);
                        if (httpCallback != null) {
                            httpCallback.onSuccess(str);
                        }
                        body.close();
                    }
                }
            }
        });
    }

    /**
     * Unlike get, building the request sits inside a try, so a malformed URL is printed and
     * swallowed and the callback is never called.
     */
    public void post(final String url, String jsonString, final HttpCallback httpCallback) {
        if (client == null) {
            return;
        }
        // The body is sent as application/json without reformatting, so jsonString must already be
        // serialized JSON.
        MediaType JSON = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(JSON, jsonString);
        try {
            Request request = new Request.Builder().post(requestBody).url(url).build();

            client.newCall(request).enqueue(new Callback() {
                // Failures are also logged, and the null check on e keeps that log line from
                // throwing.
                public void onFailure(Call call, final IOException e) {
                    if (httpCallback != null) {
                        httpCallback.onFail(url, -1, e.getMessage());
                    }
                    Log.i(TAG, "report failed, onFailure : " + (e != null ? e.getMessage() : ""));
                }

                // Same result handling as get: success with a body gives onSuccess, a non-2xx
                // status gives onFail with the HTTP code, and a null body gives nothing.
                public void onResponse(Call call, Response response) throws IOException {
                    if (response == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            String str = body.string();
                            Log.i(TAG, "from url:" + call.request().url() + "\n" + "respone:" + str);
                            if (httpCallback != null) {
                                httpCallback.onSuccess(str);
                            }
                            body.close();
                        }
                    } else {
                        if (httpCallback != null) {
                            httpCallback.onFail(url, response.code(), response.message());
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The null guard here duplicates the one in sendMultipartRequest, which does the actual work
     * with method POST.
     */
    public void postMultipart(final String url, String mediaType, Map<String, String> params, String fileKey, File file, long timeout, final HttpCallback httpCallback) {
        if (client == null) {
            return;
        }
        sendMultipartRequest(POST, url, mediaType, params, fileKey, file, timeout, httpCallback);
    }

    public void putMultipart(final String url, String mediaType, Map<String, String> params, String fileKey, File file, long timeout, final HttpCallback httpCallback) {
        if (client == null) {
            return;
        }
        sendMultipartRequest(PUT, url, mediaType, params, fileKey, file, timeout, httpCallback);
    }

    /**
     * Makes the builder trust only the single PEM certificate passed in: it is parsed, stored as
     * alias "ca" in a fresh empty keystore, and wrapped in a TLS context. The builder is changed
     * only by the last step, so any exception leaves it with OkHttp's default TLS.
     */
    public static void setCertificate(Context context, OkHttpClient.Builder builder, String certificatePem) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream certificate = new ByteArrayInputStream(certificatePem.getBytes());
            Certificate cerCertificate = cf.generateCertificate(certificate);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initializes an empty in-memory keystore, which setCertificateEntry
            // requires before use.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", cerCertificate);
            certificate.close();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            // The first trust manager from the factory is passed to OkHttp together with the
            // socket factory it was built from.
            builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same single-certificate trust as the PEM version, but the certificate is read from the app
     * asset "opera.cer". A hostname verifier that logs each host is also installed. On any failure
     * the error is logged and the builder keeps its defaults.
     */
    public static void setCertificate(OkHttpClient.Builder builder) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream certificate = Global.getApplicationContext().getAssets().open("opera.cer");

            Certificate cerCertificate = cf.generateCertificate(certificate);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", cerCertificate);
            if (certificate != null) {
                certificate.close();
            }

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");

            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0]);
            builder.hostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    WGLog.i("X509TrustManager hostname:" + hostname);
                    // Hostname checking itself is delegated unchanged to OkHttp's standard
                    // verifier.
                    return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            WGLog.e(e.getLocalizedMessage());
        }
    }

    /**
     * Returns a builder pinned to the bundled asset certificate, as set up by
     * setCertificate(builder).
     */
    public static OkHttpClient.Builder getSafeOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        setCertificate(builder);
        return builder;
    }

    /**
     * Returns a builder whose server certificates are checked by MyX509TrustManager. If the TLS
     * context cannot be created, it falls back to a plain builder that uses the platform's default
     * trust.
     */
    public static OkHttpClient.Builder getServerSafeOkHttpClient() {
        TrustManager[] trustAllCerts = new TrustManager[] {new MyX509TrustManager()};
        SSLSocketFactory sslSocketFactory;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            sslSocketFactory =  sslContext.getSocketFactory();
        } catch (Exception e) {
            WGLog.e("getServerSafeOkHttpClient fail : " + e.getMessage());
            return new OkHttpClient.Builder();
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The same MyX509TrustManager instance is given to both the SSL context and OkHttp, so the
        // checks in checkServerTrusted apply to every TLS handshake.
        builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0]);
        builder.hostnameVerifier(new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                return OkHostnameVerifier.INSTANCE.verify(hostname, session);
            }
        });
        return builder;
    }

    /**
     * Builds a multipart/form-data body and sends it with the selected method, using a read
     * timeout in milliseconds for this call only.
     */
    private void sendMultipartRequest(final int method, final String url, final String mediaType, final Map<String, String> params, final String fileKey, final File file, long timeout, final HttpCallback httpCallback) {
        if (client == null) {
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The file part comes first. It uses fileKey as the field name and the file's own name as
        // the filename; with a null file, only params are sent.
        if (file != null) {
            RequestBody fileBody = RequestBody.create(MediaType.parse(mediaType), file);
            builder.addFormDataPart(fileKey, file.getName(), fileBody);
        }
        if (params != null) {
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                // String.valueOf turns a null key or value into the text "null" rather than
                // throwing.
                builder.addFormDataPart(String.valueOf(entry.getKey()),
                        String.valueOf(entry.getValue()));
            }
        }
        Request request = null;
        if (method == PUT) {
            request = new Request.Builder()
                    .url(url)
                    .put(builder.build())
                    .build();
        } else if (method == POST) {
            request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();
        }
        // Reached only when method is neither PUT nor POST; nothing is sent and the callback is
        // not called.
        if (request == null) {
            return;
        }
        // newBuilder copies the base client's settings, including its TLS setup, and shares its
        // connection pool; only the read timeout differs. A timeout of 0 means no read timeout in
        // OkHttp.
        OkHttpClient newClient = client.newBuilder()
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        newClient.newCall(request)
                .enqueue(new Callback() {
                    public void onFailure(Call call, IOException e) {
                        if (httpCallback != null) {
                            // Multipart transport failures use code 0, whereas get and post use
                            // -1.
                            httpCallback.onFail(url, 0, e.getMessage());
                        }
                        Log.i(TAG, "onFailure");
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String body = response.body().string();
                            if (httpCallback != null) {
                                httpCallback.onSuccess(body);
                            }
                            Log.i(TAG, response.message() + " , body " + body);
                        } else {
                            if (httpCallback != null) {
                                httpCallback.onFail(url, response.code(), response.message());
                            }
                            // On an error status the body is read only for logging, after onFail
                            // has already been called.
                            Log.i(TAG, response.message() + " error : body " + response.body().string());
                        }
                    }
                });
    }

    /**
     * Trust manager used by getServerSafeOkHttpClient. It accepts a server chain only if the
     * platform CAs accept it and its leaf matches the bundled certificate in public key, subject
     * and issuer.
     */
    private static class MyX509TrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        /**
         * Checks run in order: null or empty chain, key-exchange type, platform CA validation,
         * then comparison with the bundled certificate. Any failed step throws
         * CertificateException and aborts the handshake.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (chain == null) {
                throw new CertificateException("checkServerTrusted: X509Certificate array is null");
            }

            if (!(chain.length > 0)) {
                throw new CertificateException("checkServerTrusted: X509Certificate is empty");
            }

            // The auth type must equal "ECDHE_RSA" exactly, so a server negotiating any other key
            // exchange is rejected.
            if (!(null != authType && authType.equals("ECDHE_RSA"))) {
                throw new CertificateException("checkServerTrusted: AuthType is not ECDHE_RSA");
            }

            // 检测证书是否过期，签名是否正确
            try {
                // Initializing with a null KeyStore loads the platform default CA store.
                TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                tmf.init((KeyStore) null);
                TrustManager[] trustManagers = tmf.getTrustManagers();
                for (TrustManager trustManager : trustManagers) {
                    WGLog.i("X509TrustManager check chain:"+chain + "->authType:"+authType);
                    ((X509TrustManager)(trustManager)).checkServerTrusted(chain, authType);
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                WGLog.e("X509TrustManager :"+e.getLocalizedMessage());
            } catch (KeyStoreException e) {
                e.printStackTrace();
                WGLog.e("X509TrustManager :"+e.getLocalizedMessage());
            } catch (CertificateException e) {
                // A CertificateException from the platform check is rethrown so it rejects the
                // chain; the other exceptions below are only logged, and checking continues.
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                WGLog.e("X509TrustManager :"+e.getLocalizedMessage());
            }

            // 检测公钥，SubjectDN、IssueUser字段是否和本地记录的一致
            WGLog.i("X509TrustManager enter");
            String getCer = getCer();
            InputStream inputStream = null;
            // These stay empty if the asset cannot be read. The public-key comparison then throws,
            // because the server key's hex string is never empty.
            String clientEncoded = "";
            String clientSubject = "";
            String clientIssUser = "";
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                inputStream = Global.getApplicationContext().getAssets().open(getCer);
                // A malformed asset throws CertificateException, which the IOException catch below
                // does not handle, so the handshake fails.
                X509Certificate clientCert = (X509Certificate) cf.generateCertificate(inputStream);
                // The encoded key is read as an unsigned number and printed in hex. For example,
                // the bytes 00 30 82 give "3082", because leading zero bytes vanish; both sides
                // use the same conversion, so they still compare equal.
                clientEncoded = new BigInteger(1, clientCert.getPublicKey().getEncoded()).toString(16);
                clientSubject = clientCert.getSubjectDN().getName();
                clientIssUser = clientCert.getIssuerDN().getName();
                WGLog.d("X509TrustManager clientEncoded="+clientEncoded + "->clientSubject="+clientSubject + "->clientIssUser="+clientIssUser);
            } catch (IOException e) {
                e.printStackTrace();
                WGLog.e(e.getLocalizedMessage());
            }

            // Only the leaf certificate, the first element, is compared with the bundled one.
            X509Certificate serverCert = chain[0];
            PublicKey serverPublicKey = serverCert.getPublicKey();
            String serverEncoded = new BigInteger(1, serverPublicKey.getEncoded()).toString(16);
            WGLog.d("X509TrustManager serverEncoded="+serverEncoded);

            // Collects the outcome of each comparison. Every mismatch throws at once, so the
            // summary is logged only when all three comparisons match.
            StringBuffer sbTips = new StringBuffer();
            if (!clientEncoded.equals(serverEncoded)) {
                sbTips.append("serverEncoded is false->");
                throw new CertificateException("server's public key is not equals to client's public key");
            } else {
                sbTips.append("serverEncoded is true->");
            }
            String serverSubject = serverCert.getSubjectDN().getName();
            WGLog.d("X509TrustManager serverSubject="+serverSubject);
            // Subject and issuer are compared as the exact distinguished-name strings getName()
            // returns.
            if (!clientSubject.equals(serverSubject)) {
                sbTips.append("serverSubject is false->");
                throw new CertificateException("server's subject is not equals to client's subject");
            } else {
                sbTips.append("serverSubject is true->");
            }
            String serverIssUser = serverCert.getIssuerDN().getName();
            WGLog.d("X509TrustManager serverIssuser="+serverIssUser);
            if (!clientIssUser.equals(serverIssUser)) {
                sbTips.append("serverIssUser is false->");
                throw new CertificateException("server's issuser is not equals to client's issuser");
            } else {
                sbTips.append("serverIssUser is true->");
            }
            WGLog.i("X509TrustManager "+sbTips.toString());
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns an empty array, so no acceptable issuers are advertised.
            return new X509Certificate[0];
        }

        /**
         * Names the asset file that the server leaf certificate is compared against.
         */
        private String getCer() {
            return "opera_dev.cer";
        }
    }

}
