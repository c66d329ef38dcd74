package com.lanmefen.international;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The device's media store for tests: the rows a test puts under a MediaStore table (images,
 * videos, audio) are what every query of that table returns, whichever context's resolver asks;
 * a "_data like ?" selection keeps the rows whose path matches, as the device's store does.
 */
public class MediaStoreRows extends ContentProvider {

    private static final Map<Uri, Object[][]> tables = new HashMap<>();
    private static final Map<Uri, String[]> columns = new HashMap<>();

    public static void put(Uri table, String[] columnNames, Object[]... rows) {
        columns.put(table, columnNames);
        tables.put(table, rows);
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] names = columns.getOrDefault(uri, new String[]{"_id"});
        MatrixCursor cursor = new MatrixCursor(names);
        int data = Arrays.asList(names).indexOf("_data");
        boolean byPath = selection != null && selection.trim().equalsIgnoreCase("_data like ?") && data >= 0;
        for (Object[] row : tables.getOrDefault(uri, new Object[0][])) {
            if (!byPath || String.valueOf(row[data]).matches("(?is)" + Pattern.quote(selectionArgs[0]).replace("%", "\\E.*\\Q"))) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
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
