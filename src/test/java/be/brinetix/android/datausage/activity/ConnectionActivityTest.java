/*
 * Checks ConnectionActivity against a TelephonyProvider registered with Robolectric under the
 * "telephony" authority. Each test fills carrier rows and the preferred-APN row through
 * ApnHandler's URIs, builds the activity and reads the rows back. The asserts show that switching
 * data off appends ".local" to the apn of current rows that can carry default traffic and that
 * switching on removes it. The spinner lists only those rows and writes the chosen one as
 * preferred. With one such row the choice is hidden, and with none the button is disabled.
 */
package be.brinetix.android.datausage.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import be.brinetix.android.datausage.R;
import be.brinetix.android.datausage.telephony.ApnHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.TelephonyProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnectionActivityTest {

    private final ContentResolver _resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void registerProvider() {
        // Must run before any activity is built, or ApnHandler's URIs would resolve to no
        // provider.
        Robolectric.setupContentProvider(TelephonyProvider.class, "telephony");
    }

    /**
     * Inserts one carrier row. type is a comma-separated list, and current set to 1 marks a row of
     * the active network.
     */
    private void apn(int id, String name, String apn, String type, int current) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("name", name);
        values.put("apn", apn);
        values.put("type", type);
        values.put("current", current);
        _resolver.insert(ApnHandler.CONTENT_URI, values);
    }

    /**
     * Four rows: two current rows that can carry default traffic (row 2's empty type counts), a
     * current MMS-only row, and a default row with current 0. Row 2 is then stored as preferred,
     * so the spinner should start on "Web".
     */
    private void twoApnsWebPreferred() {
        apn(1, "Internet", "internet", "default,supl", 1);
        apn(2, "Web", "web", "", 1);
        apn(3, "MMS", "mms", "mms", 1);
        apn(4, "Other", "other", "default", 0);
        ContentValues preferred = new ContentValues();
        preferred.put(ApnHandler.APN_ID, 2);
        _resolver.insert(ApnHandler.PREFERAPN_URI, preferred);
    }

    /**
     * Looks a row up by id and returns its apn column; the row must exist, or reading the empty
     * cursor fails.
     */
    private String apnOf(int id) {
        try (Cursor cursor = _resolver.query(ApnHandler.CONTENT_URI, null, "_id=" + id, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow("apn"));
        }
    }

    /**
     * Reads the _id held by the preferred-APN URI, which is the row the spinner last wrote.
     */
    private int preferred() {
        try (Cursor cursor = _resolver.query(ApnHandler.PREFERAPN_URI, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        }
    }

    @Test
    public void switchesDataOffAndOn() {
        twoApnsWebPreferred();
        // setup() runs create, start, resume and visible, so the screen has read the provider
        // before the asserts run.
        Activity screen = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
        Spinner spinner = screen.findViewById(R.id.connection_preferred_spinner);
        // Two entries: row 3 is MMS-only and row 4 is not current, so only rows 1 and 2 are
        // offered.
        assertEquals(2, spinner.getCount());
        assertEquals("Web", spinner.getSelectedItem());
        assertEquals(screen.getString(R.string.connection_allowed_text), ((TextView) screen.findViewById(R.id.connection_allowed_text)).getText());

        // Disabling appends ".local" to rows 1 and 2 only; row 3 and row 4 keep their apn, and the
        // activity finishes.
        screen.findViewById(R.id.connection_enableData_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("internet.local", apnOf(1));
        assertEquals("web.local", apnOf(2));
        assertEquals("mms", apnOf(3));
        assertEquals("other", apnOf(4));

        // A new instance is built because the first one finished. It reads the suffixed rows, so
        // it reports data as not allowed and its button offers to enable.
        screen = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
        assertEquals(screen.getString(R.string.connection_notAllowed_text), ((TextView) screen.findViewById(R.id.connection_allowed_text)).getText());
        Button button = screen.findViewById(R.id.connection_enableData_button);
        assertEquals(screen.getString(R.string.connection_disableData_enable_text), button.getText());
        // Enabling strips the suffix again, so rows 1 and 2 get back their original apn.
        button.performClick();
        assertEquals("internet", apnOf(1));
        assertEquals("web", apnOf(2));
    }

    @Test
    public void switchingOffLeavesAnApnThatIsAlreadyOff() {
        // Row 2 already ends in ".local"; the asserts show that switching off adds no second
        // suffix.
        apn(1, "Internet", "internet", "default", 1);
        apn(2, "Web", "web.local", "default", 1);
        Robolectric.buildActivity(ConnectionActivity.class).setup().get()
                .findViewById(R.id.connection_enableData_button).performClick();
        assertEquals("internet.local", apnOf(1));
        assertEquals("web.local", apnOf(2));
    }

    @Test
    public void choosingARowMakesItPreferred() {
        twoApnsWebPreferred();
        Activity screen = Robolectric.buildActivity(ConnectionActivity.class).setup().get();

        ((Spinner) screen.findViewById(R.id.connection_preferred_spinner)).setSelection(0);
        ShadowLooper.idleMainLooper();

        assertEquals(1, preferred());
    }

    @Test
    public void oneApnHidesTheChoiceAndNoneDisablesTheButton() {
        apn(1, "Internet", "internet", "default", 1);
        Activity screen = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.connection_preferred_spinner).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.connection_preferrence).getVisibility());
        assertTrue(screen.findViewById(R.id.connection_enableData_button).isEnabled());

        // A null selection deletes every row, so the next screen has nothing to switch.
        _resolver.delete(ApnHandler.CONTENT_URI, null, null);
        screen = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
        assertFalse(screen.findViewById(R.id.connection_enableData_button).isEnabled());
    }
}
