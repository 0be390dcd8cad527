/*
 * Opens a lot's pay-result screen through the router from a bare activity, passing an amount of
 * 9.90 and request code 33. It checks that the amount is shown with the currency sign and that the
 * done button closes the screen with RESULT_OK.
 */
package com.nc.homesecondary.ui.payresult;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.common.AppRouter;
import com.nc.homesecondary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay result of a lot bought in a web page (J13): the route the pay bridges open with the money. */
@RunWith(RobolectricTestRunner.class)
public class LotsPayResultTest {

    @Test
    public void showsTheMoneyPaidAndAnswersDone() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openLotsPayResult(page, "9.90", 33);
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        // Built from the router's started intent, so the amount reaches the screen only through
        // that intent's extras.
        Activity result = Robolectric.buildActivity(LotsPayResultActivity.class, intent).setup().get();
        assertEquals("¥9.90", ((TextView) result.findViewById(R.id.money)).getText().toString());
        result.findViewById(R.id.finished).performClick();
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
    }
}
