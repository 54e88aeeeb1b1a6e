/*
 * Saves, reads and deletes UTF-8 text files at a path relative to the external storage root. Each
 * method acts only when PermissionUtil reports WRITE_EXTERNAL_STORAGE as granted and storage is
 * mounted. Otherwise it quietly does nothing: saveContent returns false and getContent returns an
 * empty string.
 */
package com.telbeno.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SdCardFileHelper {


    /**
     * Returns true only after the whole content has been written and flushed. Null or empty
     * content, or an empty path, returns false at once.
     */
    public static boolean saveContent(Context context, String filePath, String content) {
        boolean isSucceed = false;
        FileOutputStream fos = null;
        if (content == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(content)) {
            return isSucceed;
        }


        if (PermissionUtil.isExternalPermissionGranted(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdRoot = Environment.getExternalStorageDirectory();
            File file = new File(sdRoot, filePath);

            // Only the parent directories are created here; FileOutputStream creates the file
            // itself. An existing file is truncated and overwritten, not appended to.
            if (!file.exists()) {
                //文件不存在就创建之
                File parentFile = file.getParentFile();
                parentFile.mkdirs();
            }
            try {
                fos = new FileOutputStream(file);
                fos.write(content.getBytes("utf-8"));
                fos.flush();
                isSucceed = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                IoUtil.closeStream(fos);
            }
        }

        return isSucceed;
    }

    /**
     * Every failure returns an empty string, so a failure cannot be told apart from an empty file.
     */
    public static String getContent(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return "";
        }
        String result = "";
        FileInputStream fis = null;

        File file = null;
        if (PermissionUtil.isExternalPermissionGranted(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdRoot = Environment.getExternalStorageDirectory();
            file = new File(sdRoot, filePath);

            if (file.exists() && file.isFile()) {
                try {
                    fis = new FileInputStream(file);

                    // collect all bytes first so multi-byte characters are not split between reads
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[512];
                    int hasRead = 0;
                    // read returns -1 at the end of the file; every other count is written out.
                    while ((hasRead = fis.read(buffer)) > -1) {
                        bytes.write(buffer, 0, hasRead);
                    }
                    result = new String(bytes.toByteArray(), "utf-8");
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    IoUtil.closeStream(fis);
                }
            }
        }

        return result;
    }

    /**
     * Deletes the file at the same relative path that saveContent and getContent use. A missing
     * file, missing permission or unmounted storage means nothing is deleted, and the delete
     * result is only logged.
     */
    public static void clearContent(Context context, String filePath) {
        MrLogger.e("clear token from sd card file called");
        if (PermissionUtil.isExternalPermissionGranted(context) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Joining with File.separator names the same file as new File(sdRoot, filePath) does
            // in the other methods.
            String path = sdDir + File.separator + filePath;

            if (!TextUtils.isEmpty(path)) {
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        boolean flag = file.delete();
                        MrLogger.e("clear token file from sd card path = " + path + ", result :" + flag);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        }
    }
}
