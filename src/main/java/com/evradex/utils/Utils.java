/*
 * Static helpers: the app's version name, string resources through the application singleton,
 * null-tolerant empty checks, four-character random nonces, millisecond timestamps, unzipping an
 * archive into a folder and recursive deletion.
 */
package com.evradex.utils;

import android.content.Context;

import com.evradex.common.YkcApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {
    private static final String NONCE_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getVersionName(Context context) {
        try {
            // Any failure, such as the package not being found, yields "" instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getString(int resId) {
        // Works only once YkcApp.onCreate has stored the instance.
        return YkcApp.getInstance().getString(resId);
    }

    public static boolean isStringEmpty(String text) {
        // Null and "" count as empty, while " " does not.
        return text == null || text.length() == 0;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    //四位随机串
    public static String fourCharNonce() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // SecureRandom picks each of the 4 characters evenly from 62 letters and digits,
            // giving 62^4 = 14,776,336 possible values.
            sb.append(NONCE_CHARS.charAt(RANDOM.nextInt(NONCE_CHARS.length())));
        }
        return sb.toString();
    }

    public static String getTimestamp() {
        // Milliseconds since the epoch, as a decimal string.
        return String.valueOf(System.currentTimeMillis());
    }

    //解压 zipPath 的全部条目到 outPath
    public static boolean unZip(String zipPath, String outPath) {
        // Entries are extracted in archive order, each file copied straight from the zip stream.
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(outPath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created because an archive may list a file before its folder
                // entry, or without one.
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            // Reached only once every entry is written; an error midway returns false and leaves
            // the files already written in place.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void deleteFile(File file) {
        // listFiles gives null for a plain file or an unreadable path, which ends the recursion;
        // children go first because a folder must be empty to delete, and failed deletes are
        // ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
