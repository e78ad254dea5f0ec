package com.classic.core.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /** The file path behind a picked image's uri, or null when it has none. */
    public static String getImagePath(Uri uri, Activity context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /** Decodes the image behind the uri through the content resolver; null when it can't be read. */
    public static Bitmap loadPicasaImageFromGalley(Uri uri, Activity context) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The media store's thumbnail (kind: MediaStore.Images.Thumbnails.*) of the image named imgName; null when not found. */
    public static Bitmap loadImgThumbnail(Activity context, String imgName, int kind) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{imgName}, null);
        Bitmap bitmap = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, cursor.getLong(0), kind, null);
            }
            cursor.close();
        }
        return bitmap;
    }

    /** Decodes the file as a w x h thumbnail; null when it can't be decoded. */
    public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
        Bitmap bitmap = decodeScaled(filePath, Math.max(w, h));
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, w, h);
    }

    /** Writes a JPEG copy of the large image, its longer side at most squareSize, at the given quality. */
    public static void createImageThumbnail(Context context, String largeImagePath, String thumbfilePath, int squareSize, int quality) throws IOException {
        Bitmap bitmap = decodeScaled(largeImagePath, squareSize);
        if (bitmap == null) {
            throw new IOException("cannot decode " + largeImagePath);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (Math.max(w, h) > squareSize) {
            float scale = (float) squareSize / Math.max(w, h);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
        }
        FileOutputStream out = new FileOutputStream(thumbfilePath);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }

    /** The bitmap as JPEG bytes in Base64 (one line). */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static Bitmap decodeScaled(String filePath, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
