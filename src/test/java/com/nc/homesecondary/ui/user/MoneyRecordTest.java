/*
 * Checks the money records screen of a master. open logs the given user in, starts the screen
 * through the router from a plain host activity, and builds it from the captured intent. One test
 * covers a master who has two records and one who has none.
 */
package com.nc.homesecondary.ui.user;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.AppRouter;
import com.nc.homesecondary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.laidOut;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class MoneyRecordTest {

    /** The records screen as the master's page opens it, for the logged-in user. */
    private static MoneyRecordActivity open(String userId) {
        // Logging in here lets the second open in the same test switch to another user.
        logIn(userId);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openMoneyRecords(home);
        return Robolectric.buildActivity(MoneyRecordActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theRecordsShowMoneyInAndOutNewestFirst() {
        // There is no setUp here, so the server is prepared at the start of the test.
        server();
        RecyclerView list = open("20001").findViewById(R.id.recycler_view);
        waitUntil("the records", () -> list.getAdapter().getItemCount() == 2);
        // The adapter can hold both records before the list has child views, so the rows are laid
        // out before getChildAt reads them.
        laidOut(list);
        // A withdrawal row has four texts, including its order number and a negative amount. An
        // income row has three texts and a plus sign.
        assertEquals(Arrays.asList("提现", "订单编号：w1", "2024-01-20 10:00:00", "-500.00"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("订单收入：八字详批", "2024-01-12 10:00:00", "+89.00"), texts(list.getChildAt(1)));

        // a master without records is told so
        View empty = open("20002").findViewById(R.id.empty);
        // For 20002 the empty view turns visible instead of any rows appearing.
        waitUntil("the empty word", () -> empty.getVisibility() == View.VISIBLE);
    }
}
