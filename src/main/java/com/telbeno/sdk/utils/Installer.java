package com.telbeno.sdk.utils;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 安装下载好的 apk
 */
public class Installer {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    private static final String AUTHORITY_SUFFIX = ".telbeno.installer";

    /**
     * Opens the system installer for the apk. From N on, the file goes out as a content uri of
     * ApkProvider (a file uri would throw FileUriExposedException); from O on, the host manifest
     * needs REQUEST_INSTALL_PACKAGES for the installer to accept it.
     */
    public static void install(Activity activity, String apkPath) {
        if (activity == null || TextUtils.isEmpty(apkPath)) {
            return;
        }
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            MrLogger.e("Installer apk not found:" + apkPath);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = new Uri.Builder()
                    .scheme("content")
                    .authority(activity.getPackageName() + AUTHORITY_SUFFIX)
                    .path(apkFile.getAbsolutePath())
                    .build();
            intent.setDataAndType(uri, APK_MIME_TYPE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), APK_MIME_TYPE);
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            MrLogger.e("Installer install error:" + e);
        }
    }

    /**
     * Read-only provider for the apk files of this app (its files dir and external files dir),
     * addressed by absolute path. Manifest entry: authorities "${applicationId}.telbeno.installer",
     * exported false, grantUriPermissions true.
     */
    public static class ApkProvider extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        private File getAllowedFile(Uri uri) throws FileNotFoundException {
            Context context = getContext();
            String path = uri.getPath();
            if (context == null || TextUtils.isEmpty(path)) {
                throw new FileNotFoundException(String.valueOf(uri));
            }
            try {
                File file = new File(path).getCanonicalFile();
                File[] roots = {context.getFilesDir(), context.getExternalFilesDir(null)};
                for (File root : roots) {
                    if (root != null && file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
                        return file;
                    }
                }
            } catch (IOException e) {
                MrLogger.e("ApkProvider path error:" + e);
            }
            throw new FileNotFoundException(String.valueOf(uri));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(getAllowedFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            File file;
            try {
                file = getAllowedFile(uri);
            } catch (FileNotFoundException e) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return APK_MIME_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException("read only");
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("read only");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException("read only");
        }
    }
}
