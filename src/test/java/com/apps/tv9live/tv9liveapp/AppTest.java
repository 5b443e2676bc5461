/*
 * Base for the app's Robolectric tests. Before each test a MockWebServer listens on the host and
 * port of the dashboard address, answers each request path (query included) from the routes map or
 * with 404, and records every path it sees. The default routes serve DASHBOARD, the live blog, the
 * two category feeds and the video feed that DASHBOARD points to; tests add or replace routes
 * before launching. The static helpers drive the app as a user would, each pumping the main looper
 * so posted work runs.
 */
package com.apps.tv9live.tv9liveapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.apps.tv9live.tv9liveapp.homeScreen.MainActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Serves the app's requests from routes (path and query → answer) with MockWebServer on the
 * dashboard address of the app's settings, and starts the app as its host does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Must name the same host and port as the dashboard_url string, since the server binds there
     * and DASHBOARD's addresses are built from BASE.
     */
    protected static final String BASE = "http://127.0.0.1:8089";
    protected final MockWebServer server = new MockWebServer();
    /**
     * Concurrent because the server thread reads it while the test thread may be adding routes.
     */
    protected final Map<String, MockResponse> routes = new ConcurrentHashMap<>();
    /**
     * Guarded by its own lock, as the server thread appends while requests() reads on the test
     * thread.
     */
    protected final List<String> requested = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        // Taken from the app's own setting, so the app's first request reaches this server with no
        // change to the app.
        HttpUrl dashboardUrl = HttpUrl.get(RuntimeEnvironment.getApplication().getString(R.string.dashboard_url));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requested) {
                    requested.add(request.getPath());
                }
                MockResponse response = routes.get(request.getPath());
                // Unrouted paths, such as DASHBOARD's city and web page addresses, get 404 unless
                // a test routes them.
                return response != null ? response : new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName(dashboardUrl.host()), dashboardUrl.port());
        route(dashboardUrl.encodedPath(), DASHBOARD);
        route("/liveblog", "{'liveblog':[{'catId':'2','subCatId':'','title':'Cyclone nears coast','date':'09:40'},"
                + "{'catId':'3','subCatId':'6','title':'Metro restored','date':'08:55'}]}");
        // For example, posts(201, 3, 2) gives posts 201, 202 and 203 in category 2, titled 'Story
        // 201' to 'Story 203'.
        route("/cat/2", posts(201, 3, 2));
        route("/cat/3", posts(301, 2, 3));
        // These four paths match DASHBOARD's live-blog and category urls and its videoApi.
        route("/videos", posts(601, 2, 8));
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    /** The dashboard the tests start from: every kind of tab, a live blog first, a sub-menu. */
    protected static final String DASHBOARD = ("{'searchApi':'B/search?q=','postsApiPrefix':'B/posts?categories=',"
            + "'postsApiSuffix':'&x=1','pageIndexKey':'page','pageSizeKey':'per_page','perPageSize':10,'videoApi':'B/videos',"
            + "'sections':[{'id':'home','section':'Home','sectionName':'Home'},{'id':'2','section':'news','sectionName':'Andhra'},"
            + "{'id':'video','section':'Video','sectionName':'Videos'},{'id':'3','section':'news','sectionName':'City','url':'B/city'},"
            + "{'id':'web_view','section':'web','sectionName':'Web','webView':'B/page'}],"
            + "'categories':[{'id':'liveblog','category':'Live','url':'B/liveblog'},{'id':'2','category':'Andhra','url':'B/cat/2','navigate':true},"
            + "{'id':'3','category':'Telangana','url':'B/cat/3'}],"
            + "'menu':[{'id':'2','sectionName':'Andhra','isSubMenu':false},"
            + "{'id':'d','sectionName':'Districts','isSubMenu':true,'subMenu':[{'id':'6','sectionName':'Hyderabad'}]}]}")
            .replace("B/", BASE + "/");

    protected void route(String path, String json) {
        // Single quotes become double quotes, so bodies are written with single quotes. A body
        // therefore can hold no apostrophe of its own.
        routes.put(path, new MockResponse().setBody(json.replace('\'', '"')));
    }

    /**
     * Counts exact matches of the full path, query included, across everything the server has
     * received.
     */
    protected int requests(String path) {
        synchronized (requested) {
            int count = 0;
            for (String r : requested)
                count += r.equals(path) ? 1 : 0;
            return count;
        }
    }

    /** count posts of a category, ids from firstId on, with no _embedded part. */
    protected static String posts(int firstId, int count, int category) {
        StringBuilder json = new StringBuilder("[");
        for (int id = firstId; id < firstId + count; id++)
            json.append(id > firstId ? "," : "").append("{'id':").append(id).append(",'date':'2026-12-01T10:00:00','link':'L").append(id)
                    .append("','format':'standard','categories':[").append(category).append("],'title':{'rendered':'Story ").append(id)
                    .append("'},'content':{'rendered':'<p>Text ").append(id).append("</p>'}}");
        return json.append("]").toString();
    }

    /** Creates the manifest's provider, then opens the activity the launcher intent names. */
    public static ActivityController<MainActivity> launch() {
        // Set up first so that Picasso.get(), which the story pages call, has a context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails unless the manifest's launcher entry is MainActivity, so the test starts the app
        // the way the home launcher does.
        if (!MainActivity.class.getName().equals(launcher.getComponent().getClassName()))
            fail("launcher opens " + launcher.getComponent());
        // setup() takes the activity through create, start and resume and makes it visible, which
        // starts the dashboard load.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Opens the app and waits for the dashboard's tabs. */
    protected static ViewPager startHome() {
        return startHome(launch());
    }

    /** Waits for the dashboard's tabs of the app that controller runs. */
    protected static ViewPager startHome(ActivityController<MainActivity> controller) {
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        // The adapter is set only when a non-null dashboard arrives, so this waits for a
        // successful load.
        waitFor(() -> pager.getAdapter() != null);
        return pager;
    }

    /** Shows tab position and gives its page's view. */
    protected static View page(ViewPager pager, int position) {
        pager.setCurrentItem(position);
        // Idling lets the pager add the tab's fragment and create its view before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** The list in view, once it holds count rows. */
    protected static RecyclerView list(View view, int id, int count) {
        RecyclerView list = view.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** Taps the row at position (scrolled into view first). */
    protected static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition finds only laid-out rows, hence the scroll and idle
        // first. The click goes through the row's own click listener.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** What a pull on the refresh layout hands its listener. */
    protected static void refresh(SwipeRefreshLayout layout) {
        try {
            // Reads SwipeRefreshLayout's private listener field by name. If the field is missing,
            // the test fails with an AssertionError instead of simulating a pull.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            // Sleeps 10 ms between checks so work on other threads, such as network answers, can
            // finish before the next idle.
            SystemClock.sleep(10);
        }
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown, non-empty TextViews count, buttons included since they are TextViews.
        // Children are visited depth first, so texts come in layout-tree order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** A finger drag on view by dy pixels (negative: towards the list's end), then lifted. */
    protected static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The first move goes 40 px in dy's direction, then the finger reaches y + dy. For dy =
        // -300 that is y - 40, then y - 300.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + Math.signum(dy) * 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_CANCEL, x, y + dy, 0));
    }
}
