/*
 * Reads carrier APN rows from the telephony content provider and disables or re-enables them by
 * appending or removing a ".local" suffix on their apn column. The constructor takes one snapshot
 * of the current operator's APNs, then looks up the preferred APN within it; both stay cached and
 * are not refreshed after later writes. getCurrentDefaultApns filters that snapshot, and the list
 * it returns is what disableApns and enableApns expect. setPreferredApn writes only if the
 * preferred-APN query gave a cursor during construction.
 */
package be.brinetix.android.datausage.telephony;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ApnHandler {

    /**
     * All carrier rows; updates from disableApns and enableApns go here, matched by _id.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://telephony/carriers");
    /**
     * Rows for the current operator only; used for the cached snapshot.
     */
    public static final Uri CURRENT_URI = Uri.parse("content://telephony/carriers/current");
    /**
     * The preferred APN selection, which holds a single apn_id.
     */
    public static final Uri PREFERAPN_URI = Uri.parse("content://telephony/carriers/preferapn");
    public static final String APN_ID = "apn_id";
    public static final String DEFAULT_SORT_ORDER = "name ASC";
    public static final String _ID = "_id";
    /**
     * A row counts as disabled when its apn value ends with this suffix.
     */
    public static final String SUFFIX = ".local";


    /**
     * The type the preferred APN must handle; nothing changes it, so it stays "default".
     */
    private String _requestedApnType = "default";

    /**
     * Filled once in the constructor; the apn values here can be out of date after disableApns or
     * enableApns write to the provider.
     */
    private List<ApnSetting> _currentApns = null;
    private ApnSetting _preferredApn = null;
    /**
     * Stays false when the current list is empty, because initPreferredApn returns before
     * querying.
     */
    private boolean _canSetPreferApn = false;

    private final Context _context;

    public ApnHandler(Context context) {
        _context = context;
        // The current list must be loaded first, since initPreferredApn searches it.
        _currentApns = createCurrentApnList();
        _preferredApn = initPreferredApn();
    }

    public ApnSetting getPreferredApn() {
        return _preferredApn;
    }

    public List<ApnSetting> getCurrentDefaultApns() {
        // Builds a new list on each call from the cached snapshot, keeping only the APNs that
        // canHandleType reports as handling "default".
        List<ApnSetting> defaultApns = new ArrayList<ApnSetting>();
        for (ApnSetting currentApn : _currentApns) {

            if (currentApn.canHandleType("default")) {
                defaultApns.add(currentApn);
            }
        }
        return defaultApns;
    }

    public void setPreferredApn(int apnId) {
        if (_canSetPreferApn) {

            ContentResolver resolver = _context.getContentResolver();
            // The old preference is always removed first; a negative apnId such as -1 therefore
            // leaves no preferred APN set.
            resolver.delete(PREFERAPN_URI, null, null);
            if (apnId >= 0) {
                ContentValues values = new ContentValues();
                values.put(APN_ID, apnId);
                resolver.insert(PREFERAPN_URI, values);
            }
        }
    }

    public void disableApns(List<ApnSetting> apnSettings) {
        for(ApnSetting apnSetting : apnSettings) {
            // Rows that already carry the suffix are left untouched, so disabling twice is harmless.
            if (apnSetting.apn != null && apnSetting.apn.endsWith(SUFFIX)) {
                continue;
            }
            ContentValues values = new ContentValues();
            // Appends the suffix to the apn value, e.g. "internet" becomes "internet.local".
            values.put("apn", apnSetting.apn + SUFFIX);
            // The where clause is built from the integer id, so each update targets the row with
            // that _id.
            _context.getContentResolver().update(CONTENT_URI, values, "_id=" + apnSetting.id, null);
        }
        // One change notification is sent after all rows have been written.
        _context.getContentResolver().notifyChange(CONTENT_URI, null);
    }

    public void enableApns(List<ApnSetting> apnSettings) {
        for(ApnSetting apnSetting : apnSettings) {
            String apn = apnSetting.apn;
            if ( apn != null && apn.endsWith(SUFFIX)) {
                ContentValues values = new ContentValues();
                // Strips the suffix, for example "internet.local" becomes "internet"; rows without
                // it, or with a null apn, are skipped.
                values.put("apn", apn.substring(0, apn.length() - SUFFIX.length()));
                _context.getContentResolver().update(CONTENT_URI, values, "_id=" + apnSetting.id, null);
            }
        }
        _context.getContentResolver().notifyChange(CONTENT_URI, null);

    }
    /*
	 * Scan the Content Provider and create the APN List
	 */
    @SuppressWarnings("unused")
    private List<ApnSetting> createAllApnList() {
        // Same as createCurrentApnList but over every carrier row; it is empty when the cursor is
        // null or has no rows.
        List<ApnSetting> mnoApnList = new ArrayList<ApnSetting>();
        Cursor cursor = _context.getContentResolver().query(CONTENT_URI,
                null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                mnoApnList = getApnList(cursor);
            }
            cursor.close();
        }
        return mnoApnList;
    }

    private List<ApnSetting> createCurrentApnList() {
        // Returns an empty list when the provider returns no cursor or no rows; the cursor is
        // closed in both non-null cases.
        List<ApnSetting> mnoApnList = new ArrayList<ApnSetting>();
        Cursor cursor = _context.getContentResolver().query(CURRENT_URI, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                mnoApnList = getApnList(cursor);
            }
            cursor.close();
        }

        return mnoApnList;
    }

    private ApnSetting initPreferredApn() {
        ApnSetting apn = null;

        // With no current APNs nothing can match, so the preferred-APN query is skipped.
        if (_currentApns.isEmpty()) {
            return apn;
        }

        // Cursor to open the Preferred APN DB
        Cursor preferredApnCursor = _context.getContentResolver().query(PREFERAPN_URI,
                new String[]{_ID, "name", "apn"}, null, null, DEFAULT_SORT_ORDER);

        // A null cursor means the preferred-APN table cannot be read, so setPreferredApn will not
        // write to it.
        _canSetPreferApn = (preferredApnCursor != null);

        if ((!_canSetPreferApn) || (preferredApnCursor.getCount() <= 0)) {
            if (preferredApnCursor != null){
                preferredApnCursor.close();
            }
            return apn;
        }

        // Only the first row is read; the table is expected to hold a single preference.
        preferredApnCursor.moveToFirst();

        // Store the preferred apn id for the select apn type
        int id = preferredApnCursor.getInt(preferredApnCursor
                .getColumnIndexOrThrow(_ID));
        // The stored id must also be in the current operator's snapshot and handle the requested
        // type; otherwise null is returned.
        for (ApnSetting currApn : _currentApns) {
            if (currApn.id == id && currApn.canHandleType(_requestedApnType)) {
                apn = currApn;
                break;
            }
        }

        preferredApnCursor.close();
        return apn;
    }

    /**
     * Converts every row from the first one on; the caller closes the cursor.
     * getColumnIndexOrThrow throws IllegalArgumentException if a listed column is missing.
     */
    private ArrayList<ApnSetting> getApnList(Cursor cursor) {
        ArrayList<ApnSetting> mnoApnList = new ArrayList<ApnSetting>();

        if (cursor.moveToFirst()) {
            do {
                String[] types = parseTypes(cursor.getString(cursor
                        .getColumnIndexOrThrow("type")));
                ApnSetting myApn = new ApnSetting(
                        cursor.getInt(cursor
                                .getColumnIndexOrThrow(_ID)),
                        cursor.getString(cursor
                                .getColumnIndexOrThrow("numeric")),
                        cursor.getString(cursor
                                .getColumnIndexOrThrow("name")),
                        cursor.getString(cursor
                                .getColumnIndexOrThrow("apn")),
                        cursor.getString(cursor
                                .getColumnIndexOrThrow("proxy")),
                        cursor.getString(cursor
                                .getColumnIndexOrThrow("port")),
                        cursor.getString(cursor
                                .getColumnIndexOrThrow("mmsc")),
                        cursor.getString(cursor
                                .getColumnIndexOrThrow("mmsproxy")),
                        cursor.getString(cursor
                                .getColumnIndexOrThrow("mmsport")),
                        cursor.getString(cursor
                                .getColumnIndexOrThrow("user")),
                        cursor.getString(cursor
                                .getColumnIndexOrThrow("password")), types
                );
                mnoApnList.add(myApn);

            } while (cursor.moveToNext());
        }
        return mnoApnList;
    }

    /**
     * Null or "" becomes {"*"}; "default,supl" becomes {"default", "supl"}. Parts are not trimmed,
     * so "default, mms" yields " mms".
     */
    private String[] parseTypes(String s) {
        String[] result;
        // do we have a list of types
        if (s != null && !s.equals("")) {
            result = s.split(",");
        } else {
            result = new String[]{"*"};
        }
        return result;
    }

}
