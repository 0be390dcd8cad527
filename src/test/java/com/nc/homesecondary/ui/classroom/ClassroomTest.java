/*
 * Robolectric tests that drive the classroom screens through AppRouter. Each test asks the router
 * to open a screen, then builds the activity from the intent the application recorded as next
 * started, so the screen receives exactly what the router sent. Lesson and knowledge content is
 * checked through the HTML handed to the WebView's loadData, read back from its shadow.
 */
package com.nc.homesecondary.ui.classroom;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.common.AppRouter;
import com.core.bean.ClassroomTypeBean;
import com.core.bean.KnowledgeBean;
import com.nc.home.ui.ClassItemActivity;
import com.nc.homesecondary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.laidOut;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {

    private Application app;

    @Before
    public void setUp() {
        // The local server is obtained before any screen opens, and the lesson test later builds
        // the expected image src from this same server's baseUrl().
        server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the data last passed to loadData on the activity's webview. It polls with waitUntil
     * because the content arrives after setup() returns. A page loaded with loadDataWithBaseURL
     * would not be seen here; HotArticleTest reads that call instead.
     */
    private static String page(android.app.Activity activity) {
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webview));
        waitUntil("the page", () -> webView.getLastLoadData() != null);
        return webView.getLastLoadData().data;
    }

    @Test
    public void aClassItemOpensItsLesson() {
        ClassroomTypeBean.DataBean.RecordBean type = new ClassroomTypeBean.DataBean.RecordBean();
        type.id = "ct1";
        type.title = "八字入门";
        AppRouter.openClassItem(app, type);
        ClassItemActivity items = Robolectric.buildActivity(ClassItemActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = items.findViewById(R.id.recyclerview);
        // The adapter count is polled because the list fills asynchronously, and the row texts are
        // read only once it reaches 2.
        waitUntil("the lessons", () -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(laidOut(list)).containsAll(Arrays.asList("天干地支", "四柱排法")));

        // Clicking the first row must start ClassRoomWebActivity titled with that row's lesson
        // name. Its page must hold the lesson HTML, with the image src given as the server base
        // URL followed by img/class_1.png.
        list.getChildAt(0).performClick();
        ClassRoomWebActivity lesson = Robolectric.buildActivity(ClassRoomWebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("天干地支", lesson.getSupportActionBar().getTitle());
        String html = page(lesson);
        assertTrue(html.contains("<p>十天干：甲乙丙丁戊己庚辛壬癸。</p>"));
        assertTrue(html.contains("<img src=\"" + server().baseUrl() + "img/class_1.png\"/>"));
    }

    @Test
    public void aPieceOfKnowledgeShowsItsText() {
        KnowledgeBean.DataBean knowledge = new KnowledgeBean.DataBean();
        knowledge.title = "五行相生";
        // The newline in maincontent must come out as <br/> inside the rendered body, and the
        // title must go to the action bar.
        knowledge.maincontent = "木生火，火生土。\n土生金。";
        AppRouter.openKnowledge(app, knowledge);
        KnowledgeActivity activity = Robolectric.buildActivity(KnowledgeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("五行相生", activity.getSupportActionBar().getTitle());
        assertTrue(page(activity).contains("<body>木生火，火生土。<br/>土生金。</body>"));
    }
}
