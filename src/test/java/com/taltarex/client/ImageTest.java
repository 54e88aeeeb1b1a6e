/*
 * Calls the page's image functions on the android() bridge in turn, against one running app.
 * SelectImage copies a picked file into cache/select_image and reports the paths as JSON.
 * Photograph gives the camera a content uri that maps to a file under files/. CropImage sends that
 * file to the crop action. SaveImageToPhotoAlbum inserts into MediaStore and writes through the
 * returned uri, and SaveThumbnail writes a PNG. MediaStandIn holds the media authority so that the
 * insert can be observed; the later steps reuse photo/p1.jpg from the camera step, so the order
 * matters.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/** J25: picking, taking, cropping and saving images for the page. */
public class ImageTest extends AppTestBase {

    @Test
    public void pageHandlesImages() throws Exception {
        // The provider is registered before startApp, so the app's MediaStore calls resolve to it.
        MediaStandIn media = Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
        startApp();
        File a = write(new File(activity.getCacheDir(), "a.jpg"), "image a");
        File b = write(new File(activity.getCacheDir(), "b.jpg"), "image b");

        android().SelectImage(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent is a chooser that carries the actual picker intent in EXTRA_INTENT.
        Intent picker = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        Intent picked = new Intent();
        // Two files come back as ClipData items; with 1 passed to SelectImage, only one path comes
        // back below, and it is the first file's.
        picked.setClipData(new ClipData("images", new String[]{"image/*"}, new ClipData.Item(Uri.fromFile(a))));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(b)));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        String selected = awaitScript("onSelectImage");
        // The script embeds the list as JSON.parse("..."). The prefix JSON.parse(" is 12
        // characters long, so the substring starts at the list's first character and stops before
        // the closing quote and parenthesis.
        String list = selected.substring(selected.indexOf("JSON.parse(\"") + 12, selected.lastIndexOf("\")"));
        // This undoes the string escaping, turning \" into " and \\ into \, which leaves plain
        // JSON array text.
        JSONArray paths = new JSONArray(list.replace("\\\"", "\"").replace("\\\\", "\\"));
        assertEquals(1, paths.length());
        File copy = new File(paths.getString(0));
        // The reported path is a copy in the cache folder, not the picked file, and the content
        // check confirms it holds the first image.
        assertEquals(new File(activity.getCacheDir(), "select_image"), copy.getParentFile());
        assertEquals("image a", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));

        android().Photograph("photo/p1.jpg");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = new File(activity.getFilesDir(), "photo/p1.jpg");
        // the camera app writes through the uri it was given
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // This is a content uri, not a file uri, yet the bytes written through it land in
        // files/photo/p1.jpg, as checked next.
        assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme());
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write("photo".getBytes("UTF-8"));
        }
        assertEquals("photo", new String(Files.readAllBytes(photo.toPath()), "UTF-8"));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The callback passes the absolute file path, not the relative name given to Photograph.
        awaitScript("JS_Android.CallFunc(\"onPhotograph\", \"" + photo.getPath() + "\")");

        android().CropImage("photo/p1.jpg");
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop input is a file uri of the photo; the test then writes the output path itself,
        // as a crop app would.
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(cropped.getPath()), "cropped");
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        awaitScript("JS_Android.CallFunc(\"onCropImage\", \"" + cropped.getPath() + "\")");

        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // Bytes the app writes to IMAGE are captured here, because the provider's insert always
        // returns that uri.
        shadowOf(activity.getContentResolver()).registerOutputStream(MediaStandIn.IMAGE, album);
        android().SaveImageToPhotoAlbum("photo/p1.jpg");
        // The display name is the file's last path segment, and the album receives the photo's
        // bytes.
        assertEquals("p1.jpg", media.inserted.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("photo", album.toString("UTF-8"));

        assertTrue(android().SaveThumbnail("thumb.png"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(activity.getFilesDir(), "thumb.png").getPath(), size);
        // The bounds are decoded without pixels; the thumbnail's longer side must be 256 whatever
        // its shape.
        assertEquals(256, Math.max(size.outWidth, size.outHeight));
    }

    /** The system media provider: private app files are not scanned; gallery inserts are kept. */
    public static class MediaStandIn extends ContentProvider {
        static final Uri IMAGE = Uri.parse("content://media/external/images/media/1");
        ContentValues inserted;

        @Override public boolean onCreate() { return true; }
        /**
         * Any MediaStore request made through call gets an empty Bundle back.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        /**
         * Only the latest ContentValues are kept, and every insert returns the same IMAGE uri.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { inserted = values; return IMAGE; }
        /**
         * A null cursor means any query the app makes finds nothing.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static File write(File file, String text) throws Exception {
        // Missing folders are created so that nested paths work, and an existing file is
        // overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }
}
