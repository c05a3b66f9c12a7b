package com.obrera.library.services.bitmaploader.background;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.obrera.library.services.image.Image;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Disk cache of downloaded and resized images. Files sit in the cache folder under a hash of what
 * they hold; a small database in the files folder records when each was last used, so cleanup
 * drops the least recently used files once the cache grows past SIZE_MAX. Cleanup waits while any
 * load is using the cache.
 */
public class BitmapLoaderCache {

	private static final String DATABASE_NAME = "bitmap_cache.sqlite";
	private static final String TABLE = "files";
	private static final long SIZE_MAX = 64L * 1024 * 1024;

	private final File directory;
	private final SQLiteDatabase database;
	private final Object lockUsers = new Object();
	private int users = 0;

	BitmapLoaderCache(Context context) {
		directory = new File(context.getCacheDir(), "bitmaps");
		directory.mkdirs();

		database = SQLiteDatabase.openOrCreateDatabase(getDatabaseFile(context), null);
		database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (name TEXT PRIMARY KEY, accessed INTEGER NOT NULL)");
	}

	public static File getDatabaseFile(Context context) {
		return new File(context.getFilesDir(), DATABASE_NAME);
	}

	private static String hash(String value) {
		try {
			final byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
			final StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				builder.append(String.format("%02x", b));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			return Integer.toHexString(value.hashCode());
		}
	}

	private File getFileAndTouch(String key) {
		final File file = new File(directory, hash(key));
		final ContentValues values = new ContentValues();
		values.put("name", file.getName());
		values.put("accessed", System.currentTimeMillis());
		synchronized (database) {
			database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
		return file;
	}

	void changeCacheUsers(int delta) {
		synchronized (lockUsers) {
			users += delta;
		}
	}

	/**
	 * Drops the least recently used files until the cache fits SIZE_MAX. Skipped while loads are
	 * running.
	 */
	void cleanup() {
		synchronized (lockUsers) {
			if (users > 0) {
				return;
			}

			long size = 0;
			final File[] files = directory.listFiles();
			if (files != null) {
				for (File file : files) {
					size += file.length();
				}
			}

			if (size <= SIZE_MAX) {
				return;
			}

			synchronized (database) {
				try (Cursor cursor = database.query(TABLE, new String[]{"name"}, null, null, null, null, "accessed ASC")) {
					while (size > SIZE_MAX && cursor.moveToNext()) {
						final String name = cursor.getString(0);
						final File file = new File(directory, name);
						size -= file.length();
						file.delete();
						database.delete(TABLE, "name = ?", new String[]{name});
					}
				}
			}
		}
	}

	/**
	 * The file that holds the download of url.
	 */
	File getFile(URL url, long expiration) {
		return getFileAndTouch(url.toString());
	}

	/**
	 * The file that holds the source resized to width x height.
	 */
	File getFileResized(int sourceType, String src, int width, int height, long expiration) {
		return getFileAndTouch(sourceType + ":" + src + ":" + width + "x" + height);
	}

	/**
	 * A missing file counts as expired; an expiration above 0 is the longest age in ms.
	 */
	boolean isFileExpired(File file, long expiration) {
		return file == null || !file.exists() || (expiration > 0 && System.currentTimeMillis() - file.lastModified() > expiration);
	}

	/**
	 * Writes the bitmap to the file and returns it.
	 */
	Bitmap save(Bitmap bitmap, File file) {
		if (bitmap != null && file != null) {
			Image.INSTANCE.saveToFile(bitmap, file);
		}
		return bitmap;
	}
}
