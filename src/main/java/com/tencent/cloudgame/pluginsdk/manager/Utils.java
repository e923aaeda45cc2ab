package com.tencent.cloudgame.pluginsdk.manager;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * GET with the short timeouts; the body, or null on any failure or a status other than 200.
     */
    public static byte[] sendGetRequest(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(Constant.CONNECT_TIMEOUT);
            connection.setReadTimeout(Constant.READ_TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "GET " + url + ": " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } catch (Exception e) {
            Log.w(TAG, "GET " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * AES of the text under a key drawn from the given one by MD5, in hex, so it can stand in a URL.
     */
    public static String AesEncryptString(String raw, String key) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return SecurityUtil.bytesToHex(cipher.doFinal(raw.getBytes("UTF-8")));
        } catch (Exception e) {
            Log.w(TAG, "sign failed: " + e);
            return "";
        }
    }

    public static boolean checkMD5(String md5, File file) throws IOException {
        return md5 != null && md5.equalsIgnoreCase(md5(file));
    }

    public static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return SecurityUtil.bytesToHex(digest.digest()).toLowerCase();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static void rename(String from, String to) {
        File target = new File(to);
        target.delete();
        if (!new File(from).renameTo(target)) {
            Log.w(TAG, "rename " + from + " to " + to + " failed");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
