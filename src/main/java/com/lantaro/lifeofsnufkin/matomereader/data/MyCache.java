/*
 * Keeps string content as files in a cache folder under the app's internal files directory and
 * expires entries by file age. init(Context) must set the folder path before any other call.
 * saveCache writes raw bytes. getCache returns a file's text only while its last-modified time is
 * younger than the given number of minutes. The clear methods delete files by name match or all at
 * once.
 */
package com.lantaro.lifeofsnufkin.matomereader.data;

import android.content.Context;
import android.text.format.DateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class MyCache {
    private static String sPath;

    public static void init(Context c) {
        sPath = c.getFilesDir().getPath() + "/cache/";
    }

    private static String getSavePath(String fileName) {
        return sPath + fileName;
    }

    public static void saveCache(String fileName, byte[] output) {
        String savePath = getSavePath(fileName);

        File file = new File(savePath);
        if (!file.exists()) {
            // mkdir creates only the last folder level, which works because the files directory
            // from getFilesDir already exists.
            file.getParentFile().mkdir();
        }

        // Write errors are dropped, so the caller gets no signal whether the bytes were saved.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(output);
        } catch(IOException ignored){}
    }

    // expire is given in minutes
    public static String getCache(String fileName, long expire) {
        String savePath = getSavePath(fileName);

        File file = new File(savePath);
        if (file.exists()) {
            // Age in whole minutes, rounded down: a file saved 90 seconds ago gives 1, so with
            // expire 1 it already counts as stale.
            long min = (System.currentTimeMillis() - file.lastModified()) / DateUtils.MINUTE_IN_MILLIS;
            // A negative age, from a modification time ahead of the clock, also counts as a miss.
            if (0 <= min && min < expire) {
                try (FileInputStream in = new FileInputStream(file)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    String str;
                    // readLine drops line terminators, so multi-line content comes back joined
                    // without them.
                    while ((str = reader.readLine()) != null) {
                        sb.append(str);
                    }
                    reader.close();
                    in.close();

                    return sb.toString();
                } catch (IOException ignored) {
                    return null;
                }
            }
        }
        return null;
    }

    public static void clearCache(String word) {
        File dir = new File(getSavePath(""));
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file: files) {
                // Substring match on the file name, so one word can remove several entries.
                if (file.getName().contains(word)) {
                    file.delete();
                }
            }
        }
    }

    public static void clearCacheAll() {
        File dir = new File(getSavePath(""));
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file: files) {
                file.delete();
            }
        }
    }
}
