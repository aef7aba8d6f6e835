/*
 * ContentProvider whose every method gives an empty answer. onCreate reports success so the
 * provider loads; query, insert and getType return null, and delete and update report zero rows.
 */
package com.dradenix.airnut.keepalive.syncaccount;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The content provider of the sync adapter's authority. The sync adapter syncs no data, so this
 * provider holds none: queries find nothing and changes change nothing.
 */
public class StubProvider extends ContentProvider {
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Callers get a null cursor, never an empty one.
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
