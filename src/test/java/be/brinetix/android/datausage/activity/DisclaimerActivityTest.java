/*
 * Checks that DisclaimerActivity shows either its accept row or its back row, depending on whether
 * DataUsagePreferences records acceptance. Rejecting sets RESULT_CANCELED, and going back after
 * acceptance sets RESULT_OK.
 */
package be.brinetix.android.datausage.activity;

import android.app.Activity;
import android.view.View;

import be.brinetix.android.datausage.DataUsagePreferences;
import be.brinetix.android.datausage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {

    @Test
    public void beforeAcceptanceOnlyAcceptAndReject() {
        Activity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();

        assertEquals(View.VISIBLE, disclaimer.findViewById(R.id.disclaimer_row_accept).getVisibility());
        assertEquals(View.GONE, disclaimer.findViewById(R.id.disclaimer_row_back).getVisibility());
        disclaimer.findViewById(R.id.disclaimer_reject_button).performClick();
        // MainActivity finishes on this result, as MainActivityTest checks.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(disclaimer).getResultCode());
    }

    @Test
    public void onceAcceptedOnlyBack() {
        // Acceptance is stored before the activity is built, so the row choice made at creation
        // already sees it.
        new DataUsagePreferences(RuntimeEnvironment.getApplication()).acceptDisclaimer();
        Activity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();

        assertEquals(View.GONE, disclaimer.findViewById(R.id.disclaimer_row_accept).getVisibility());
        assertEquals(View.VISIBLE, disclaimer.findViewById(R.id.disclaimer_row_back).getVisibility());
        disclaimer.findViewById(R.id.disclaimer_back_button).performClick();
        // RESULT_OK here lets a caller treat going back the same as accepting.
        assertEquals(Activity.RESULT_OK, shadowOf(disclaimer).getResultCode());
    }
}
