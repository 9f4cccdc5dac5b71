/*
 * Serves query results from the two static lists: a URI with a "video" path segment gets path, id
 * and duration columns built from videos, and any other URI gets a single path column built from
 * photos. insert adds the new photo path at the head of photos, which keeps the newest item first,
 * and returns the URI with the current list size appended. The lists are static and outlive each
 * test, so tests have to clear them themselves.
 */
package com.dianping.photo.picker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** The device's media store in the tests: the photos and videos (path, id, ms) a test puts there, newest first. */
public class FakeMediaStore extends ContentProvider {

    public static final List<String> photos = new ArrayList<>();
    /**
     * Each row must hold three values in the order path, id, duration, matching the video cursor's
     * columns.
     */
    public static final List<Object[]> videos = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().contains("video")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DURATION});
            for (Object[] video : videos) {
                cursor.addRow(video);
            }
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (String path : photos) {
            cursor.addRow(new Object[]{path});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        photos.add(0, values.getAsString(MediaStore.Images.Media.DATA));
        // The appended number is the list size after the insert, so the first insert into an empty
        // list gives 1.
        return Uri.withAppendedPath(uri, String.valueOf(photos.size()));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
