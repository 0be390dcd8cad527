/*
 * Robolectric test of the zodiac pairing screen. It opens the activity through the router and
 * checks that starting with no signs chosen is refused. It then pairs two couples through the
 * picker dialog and checks how each result text begins. pair() needs the picker fragment to be
 * current. It drives the dialog, waits for the result fragment, then presses back and idles the
 * looper, so the picker is current again and calls can be chained.
 */
package com.nc.homesecondary.ui.zodiacpair;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.common.AppRouter;
import com.nc.homesecondary.R;
import com.zennovio.ZodiacPairDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ZodiacPairTest {

    /**
     * Set by the test before current() or pair() are used, because both read its fragment manager.
     */
    private ZodiacPairActivity activity;

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Picks the two zodiacs in the dialog, starts the pairing and returns the result's title and text. */
    private String pair(int man, int woman) {
        // The cast holds only while the picker is current, which is true at first and after each
        // back press in pair().
        ZodiacPairFragment picker = (ZodiacPairFragment) current();
        picker.getView().findViewById(R.id.edit_zodiac_man).performClick();
        // Idling the main looper runs the transaction that shows the dialog, so it can then be
        // found under its class-name tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ZodiacPairDialog dialog = (ZodiacPairDialog) picker.getChildFragmentManager().findFragmentByTag(ZodiacPairDialog.class.getName());
        ((NumberPicker) dialog.getDialog().findViewById(R.id.zodiac_man)).setValue(man);
        ((NumberPicker) dialog.getDialog().findViewById(R.id.zodiac_woman)).setValue(woman);
        // The wheel values are indexes; the assertions below expect index 0 as rat, 1 as ox and 6
        // as horse. Select confirms both wheels.
        dialog.getDialog().findViewById(R.id.select).performClick();

        // Starting the pairing here, after the dialog has filled both signs, gets past the refusal
        // that an empty selection produces.
        picker.getView().findViewById(R.id.start_pair).performClick();
        waitUntil("the result", () -> current() instanceof ZodiacPairResultFragment);
        // Title and body are joined with one space, so pair(0, 1) returns the vs title followed by
        // the first sentence of the result.
        String result = ((TextView) current().getView().findViewById(R.id.zodiac_pair_result_title)).getText() + " "
                + ((TextView) current().getView().findViewById(R.id.zodiac_pair_result)).getText();
        // Back returns to the picker, and idling settles that transaction before the next pair()
        // looks up the container.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void twoCouplesGetTheResultsOfTheirSigns() {
        // Called only for its effect; this test never reads the returned server.
        server();
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openZodiacPair(app);
        // The router starts the screen from the application, so the intent is taken from the
        // application's shadow and built into the activity.
        activity = Robolectric.buildActivity(ZodiacPairActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // nothing chosen yet: refused by the screen
        current().getView().findViewById(R.id.start_pair).performClick();
        assertEquals("请选择生肖", ShadowToast.getTextOfLatestToast());

        // startsWith is used because the result text goes on past the quoted sentence. Passing the
        // text as the message shows all of it on failure.
        String ratOx = pair(0, 1);
        assertTrue(ratOx, ratOx.startsWith("男鼠 vs 女牛 男属鼠，女属牛，六合上等婚。"));
        String ratHorse = pair(0, 6);
        assertTrue(ratHorse, ratHorse.startsWith("男鼠 vs 女马 男属鼠，女属马，六冲下等婚。"));
    }
}
