/*
 * Maps an image Uri to a file system path by its kind. A document Uri is resolved by the authority
 * that made it: the path is rebuilt from the id, or the id is looked up in the downloads or images
 * table. A plain content Uri is queried for its data column, and a file Uri gives its own path.
 * Any other Uri gives null.
 */
package com.brivavik.lib.image;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind an image Uri from the camera (file://) or the gallery (content://, also
 * as a document Uri of the system picker).
 */
public class ImageFilePath {

    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids look like "primary:DCIM/a.jpg" or "image:42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the part after the colon is kept and is put under the external storage
                // root. The volume name before it is not looked at.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                String id = DocumentsContract.getDocumentId(uri);
                // A download id such as "raw:/storage/x.jpg" already holds the path, so the
                // 4-character prefix is cut off.
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                }
                try {
                    // A numeric id becomes a row Uri under the public downloads table. Any other
                    // id fails to parse and gives null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(id));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // For a media id such as "image:42", the images table is searched for _ID 42.
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Returns the DATA column of the first row, or null when the query gives no cursor or no rows.
     * The cursor is closed in finally, even when the column is missing and getColumnIndexOrThrow
     * throws.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }
}
