/*
 * Every query rescans shared storage, so results show only the files on disk at that moment.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the device's media provider (authority "media"), which Robolectric does not have.
 * Each query reads the files really present under the shared storage into an in-memory SQLite
 * table, the kind (image, audio, video, any file) taken from the URI and the MIME type from the
 * extension, and lets SQLite apply the projection, selection, parameters and sort order.
 * Runs and tests register it with Robolectric.setupContentProvider(MediaProviderStub.class, "media").
 */
public class MediaProviderStub extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // content://media/external/images/media, .../audio/media, .../video/media, .../file
        String table = uri.getPathSegments().get(1);
        String kind = table.equals("file") ? "" : table.equals("images") ? "image/" : table + "/";
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT,"
                + " _size INTEGER, date_modified INTEGER)");
        scan(db, Environment.getExternalStorageDirectory(), kind);
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private void scan(SQLiteDatabase db, File dir, String kind) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            String name = file.getName();
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));
            if (file.isDirectory()) {
                scan(db, file, kind);
            } else if (type != null && type.startsWith(kind)) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getPath());
                values.put("_display_name", name);
                values.put("mime_type", type);
                values.put("_size", file.length());
                values.put("date_modified", file.lastModified() / 1000);
                db.insert("files", null, values);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes are ignored: insert gives null, and delete and update report no rows. The platform
     * media provider changes its database instead.
     */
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
