/*
 * Reads, overwrites, appends to and deletes UTF-8 text files in the app's private files directory,
 * by name. Both write methods share writeContent and differ only in the open mode. Every method
 * returns false, "" or nothing on a null context or empty name instead of throwing.
 */
package com.telbeno.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * App 内部存储文件读写, 与 SdCardFileHelper 相同的用法, 文件放在 getFilesDir() 下
 */
public class AppFileHelper {

    /**
     * Overwrites the file with the content. Empty content or name writes nothing and gives false.
     */
    public static boolean saveContent(Context context, String fileName, String content) {
        return writeContent(context, fileName, content, Context.MODE_PRIVATE);
    }

    /**
     * Appends the content to the end of the file, creating it when absent.
     */
    public static boolean saveContentByAppend(Context context, String fileName, String content) {
        return writeContent(context, fileName, content, Context.MODE_PRIVATE | Context.MODE_APPEND);
    }

    private static boolean writeContent(Context context, String fileName, String content, int mode) {
        boolean isSucceed = false;
        // Empty content is refused too, so a file cannot be emptied through these methods;
        // clearContent deletes it instead.
        if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(content)) {
            return isSucceed;
        }
        FileOutputStream fos = null;
        try {
            // A name containing a path separator makes openFileOutput throw, which is caught below
            // and gives false.
            fos = context.openFileOutput(fileName, mode);
            fos.write(content.getBytes("utf-8"));
            fos.flush();
            // Set only after both write and flush return; any exception leaves it false, and the
            // stream is still closed.
            isSucceed = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            IoUtil.closeStream(fos);
        }
        return isSucceed;
    }

    /**
     * Returns the whole file as UTF-8 text, or "" when it does not exist.
     */
    public static String getContent(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        File file = new File(context.getFilesDir(), fileName);
        // Checked first so that a missing file returns "" without an exception being thrown and
        // printed.
        if (!file.exists() || !file.isFile()) {
            return "";
        }
        String result = "";
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(fileName);
            // collect all bytes first so multi-byte characters are not split between reads
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int hasRead = 0;
            // For example, a 1300-byte file is read as 512, 512 and 276 bytes, then -1 ends the
            // loop.
            while ((hasRead = fis.read(buffer)) > -1) {
                bytes.write(buffer, 0, hasRead);
            }
            result = new String(bytes.toByteArray(), "utf-8");
        } catch (Exception exception) {
            // A read failure also yields "", the same as a missing file.
            exception.printStackTrace();
        } finally {
            IoUtil.closeStream(fis);
        }
        return result;
    }

    public static void clearContent(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return;
        }
        boolean flag = context.deleteFile(fileName);
        MrLogger.d("clear app file " + fileName + ", result :" + flag);
    }
}
