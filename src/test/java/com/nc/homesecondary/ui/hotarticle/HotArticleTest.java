/*
 * Tests the hot-article list and its detail screen. The first page loads 10 rows, a load-more
 * appends the rest to make 12, and tapping a row opens HotArticleDetailActivity. assertRead clicks
 * a row and builds the detail screen from the started intent. It then waits for the title view,
 * checks the action-bar title and finds the body in the data passed to loadDataWithBaseURL.
 */
package com.nc.homesecondary.ui.hotarticle;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.AppRouter;

import com.nc.homesecondary.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import tzy.refreshlayout.MyRefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.laidOut;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class HotArticleTest {

    @Test
    public void theListPagesAndTwoArticlesReadWithTheirBodies() {
        server();
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openHotArticles(app);
        HotArticleActivity activity = Robolectric.buildActivity(HotArticleActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = activity.findViewById(R.id.container);
        RecyclerView list = root.findViewById(R.id.recyclerview);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);

        ((MyRefreshLayout) root.findViewById(R.id.refresh_layout)).startLoadMore(true);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 12);

        // The first text of row 0 is its title. Laying out the list here makes rows 0 and 1
        // available as children for assertRead.
        assertEquals("如何看懂自己的五行", texts(laidOut(list).getChildAt(0)).get(0));
        assertRead(app, list, 0, "如何看懂自己的五行", "先排出八字");
        assertRead(app, list, 1, "卧室风水五要点", "床头靠实墙");
    }

    private static void assertRead(Application app, RecyclerView list, int row, String title, String body) {
        list.getChildAt(row).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        HotArticleDetailActivity detail = Robolectric.buildActivity(HotArticleDetailActivity.class, intent).setup().get();
        View page = detail.findViewById(R.id.container);
        // The title view is polled because the article loads asynchronously after setup.
        waitUntil("the article", () -> title.equals(((android.widget.TextView) page.findViewById(R.id.title)).getText().toString()));
        assertEquals(title, detail.getSupportActionBar().getTitle());
        ShadowWebView webView = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview));
        waitUntil("the body", () -> webView.getLastLoadDataWithBaseURL() != null);
        assertTrue(webView.getLastLoadDataWithBaseURL().data.contains(body));
    }
}
