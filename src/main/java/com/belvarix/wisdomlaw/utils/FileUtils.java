/*
 * Reads and writes whole text files and copies files using plain java.io streams. readFile builds
 * on readFileToList, and the list form of writeFile builds on the string form. The read methods
 * take a charset, while writing always encodes UTF-8. The write and copy methods print the stack
 * trace and return false on failure, whereas the read methods throw IOException to the caller.
 */
package com.belvarix.wisdomlaw.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件缓存工具
 */
public class FileUtils {

    /**
     * The app's cache directory path, as a base for cache file paths.
     */
    public static String getCacheFile(Context context) {
        return context.getCacheDir().getPath();
    }

    public static StringBuilder readFile(String path, String charset) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (String line : readFileToList(path, charset)) {
            // Lines are joined with a single newline and none is added at the end, e.g. lines "a"
            // and "b" give "a\nb". An empty file gives an empty builder.
            if (builder.length() > 0) builder.append('\n');
            builder.append(line);
        }
        return builder;
    }

    public static List<String> readFileToList(String path, String charset) throws IOException {
        List<String> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), charset))) {
            // readLine drops each line terminator, so files with "\r\n" and with "\n" endings read
            // the same.
            for (String line; (line = reader.readLine()) != null; ) list.add(line);
        }
        return list;
    }

    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        // Missing parent directories are created first. The result of mkdirs is not checked, so a
        // failure shows up as the IOException below.
        file.getParentFile().mkdirs();
        // Opening the stream without append mode replaces any existing content.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 每项一行
     */
    public static boolean writeFile(String path, List<String> lines) {
        StringBuilder builder = new StringBuilder();
        // Every line, the last one included, ends with a newline, so reading the file back with
        // readFile gives the same lines.
        for (String line : lines) builder.append(line).append('\n');
        return writeFile(path, builder.toString());
    }

    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream. The target
            // file is overwritten.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
