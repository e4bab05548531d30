// Stand-in (stubs/) for the phone's telephony carriers provider.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

/**
 * Stand-in for the phone's telephony carriers provider (authority "telephony"), which Robolectric
 * has none of: the carriers table in an in-memory SQLite database, with the current operator's rows
 * under carriers/current and the preferred row under carriers/preferapn.
 */
public class TelephonyProvider extends ContentProvider {

    private static final int CARRIERS = 1;
    private static final int CURRENT = 2;
    private static final int PREFERAPN = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("telephony", "carriers", CARRIERS);
        MATCHER.addURI("telephony", "carriers/current", CURRENT);
        MATCHER.addURI("telephony", "carriers/preferapn", PREFERAPN);
    }

    private SQLiteDatabase _db;

    @Override
    public boolean onCreate() {
        _db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY, name TEXT, numeric TEXT,"
                        + " apn TEXT, proxy TEXT, port TEXT, mmsc TEXT, mmsproxy TEXT, mmsport TEXT,"
                        + " user TEXT, password TEXT, type TEXT, current INTEGER)");
                // Each insert on carriers/preferapn adds a row here, so the join can return
                // several preferred carriers. The real provider keeps a single preferred id and
                // replaces it.
                db.execSQL("CREATE TABLE preferapn (apn_id INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case CARRIERS:
                return _db.query("carriers", projection, selection, selectionArgs, null, null, sortOrder);
            case CURRENT:
                return _db.query("carriers", projection, selection == null ? "current = 1" : "current = 1 AND (" + selection + ")",
                        selectionArgs, null, null, sortOrder);
            case PREFERAPN:
                return _db.query("carriers JOIN preferapn ON carriers._id = preferapn.apn_id", projection,
                        selection, selectionArgs, null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = _db.insert(MATCHER.match(uri) == PREFERAPN ? "preferapn" : "carriers", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = _db.delete(MATCHER.match(uri) == PREFERAPN ? "preferapn" : "carriers", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = _db.update("carriers", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Fills the table from a data file: {"carriers":[{column: value, ...}], "preferred": id}.
     */
    public void seed(Path dataFile) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile), "UTF-8"));
        JSONArray carriers = data.getJSONArray("carriers");
        for (int i = 0; i < carriers.length(); i++) {
            JSONObject row = carriers.getJSONObject(i);
            ContentValues values = new ContentValues();
            for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, row.get(key).toString());
            }
            _db.insert("carriers", null, values);
        }
        if (data.has("preferred")) {
            ContentValues values = new ContentValues();
            values.put("apn_id", data.getInt("preferred"));
            _db.insert("preferapn", null, values);
        }
    }
}
