package com.torbedor.iReader.JNI.runtime;

import java.security.MessageDigest;

/** Stand-in for the native engine's request signer: an MD5 hex digest of the sorted parameters. */
public class Security {
    public static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
