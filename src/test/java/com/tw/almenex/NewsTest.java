/*
 * Robolectric tests of the hot and industry news lists: their paging, their recovery after a
 * network error, row reuse and the rule that ends paging. pageThrough and retryAFailedPage each
 * take an opened list activity and walk it through one scenario, checking what the adapter holds
 * against the backend's seed file and the backend's details page. rows and titleAt read the
 * adapter directly rather than the visible children. pagesAsked drives a PageRequest with a
 * stubbed fetch, so the end-of-paging rules are checked with no network at all.
 */
package com.tw.almenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PageRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tw.almenex.adapter.NewsListAdapter;
import com.tw.almenex.comm.Constant;
import com.tw.almenex.comm.RequestQueueUtil;
import com.tw.almenex.comm.respentity.NewsVO;
import com.tw.almenex.comm.respentity.PageModel;
import com.tw.almenex.network.FormResponse;
import com.tw.almenex.ui.HomeAcivity;
import com.tw.almenex.ui.HotNewsInformationActivity;
import com.tw.almenex.ui.IndustryNewsInformationActivity;
import com.tw.almenex.ui.MainActivity;
import com.tw.almenex.ui.NewsInformationActivity;

import org.junit.Test;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Extends JobHost for its helpers that open screens, click, wait for a condition and take the
 * network away.
 */
public class NewsTest extends JobHost {

    /**
     * The numbers passed to pageThrough are the seed file's type values for each list (0 hot, 1
     * industry), and the strings are the titles each details screen is expected to show.
     */
    @Test
    public void eachNewsListPagesThroughItsOwnTypeToTheEndAndATapOpensThatItemsDetails() throws Exception {
        open(MainActivity.class, new Intent());
        Activity home = open(HomeAcivity.class, new Intent());
        click(home, R.id.news_information_layout);
        // The tap is checked only as a recorded start of NewsInformationActivity; the lists that
        // screen would host are then opened directly.
        assertEquals(NewsInformationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The news screen embeds the two lists with LocalActivityManager, which the host cannot run: build them as it would.
        pageThrough(open(HotNewsInformationActivity.class, new Intent(home, HotNewsInformationActivity.class)), 0, "热点资讯");
        pageThrough(open(IndustryNewsInformationActivity.class, new Intent(home, IndustryNewsInformationActivity.class)), 1, "行业资讯");
    }

    /**
     * Both pulls act on the same list instance, so the final count is what the second pull loaded
     * into the view that had been hidden behind no_data.
     */
    @Test
    public void aPullDownAfterANetworkErrorShowsTheListAgain() {
        open(MainActivity.class, new Intent());
        Activity list = open(IndustryNewsInformationActivity.class, new Intent());
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.advert_list)).getRefreshableView();
        waitFor(() -> rows(view) == 10);
        // The phone goes offline, then comes back.
        offline();
        ((PullToRefreshListView) list.findViewById(R.id.advert_list)).pullDownToRefresh();
        waitFor(() -> list.findViewById(R.id.no_data).isShown());
        assertEquals(list.getString(R.string.net_work_error), ((TextView) list.findViewById(R.id.no_data_text)).getText().toString());
        // Stopping the shared request queue is the test's step back online; the second pull must
        // then clear the error screen without reopening the activity.
        RequestQueueUtil.stop();
        ((PullToRefreshListView) list.findViewById(R.id.advert_list)).pullDownToRefresh();
        waitFor(() -> !list.findViewById(R.id.no_data).isShown());
        assertTrue(view.isShown());
        // The reload shows page 1's ten rows again, the same count as before the failure.
        assertEquals(10, rows(view));
    }

    @Test
    public void aPageThatFailsOnTheNetworkLoadsOnALaterPullUp() {
        open(MainActivity.class, new Intent());
        retryAFailedPage(open(HotNewsInformationActivity.class, new Intent()));
        retryAFailedPage(open(IndustryNewsInformationActivity.class, new Intent()));
    }

    @Test
    public void aNewsRowReusedForAnItemWithoutPictureShowsTheDefaultOne() {
        Activity activity = open(Activity.class, new Intent());
        String picture = Constant.HOST + "images/red.png";
        // Gson accepts the single-quoted, unquoted-key JSON; item 0 has an img under Constant.HOST
        // so its picture really loads, and item 1 has none.
        List<NewsVO> news = new Gson().fromJson("[{title:'有图',img:'" + picture + "'},{title:'无图'}]", new TypeToken<List<NewsVO>>() {}.getType());
        View row = PublishTest.rebound(new NewsListAdapter(activity, news), new ListView(activity), R.id.news_img_view);
        // The title shows the row now belongs to item 1; rebound has already checked that its
        // picture went back to the default icon.
        assertEquals("无图", ((TextView) row.findViewById(R.id.news_title_view)).getText().toString());
    }

    /**
     * Arguments are the total, then the size of each page served: (25; 10,10,5) stops after the
     * short third page, (99; 10,4) after the short second, (99; 10,10,0) after the empty third,
     * (20; 10,10) once twenty rows meet the total, and (0; 0) after an empty first page.
     */
    @Test
    public void pagingEndsOnAShortOrEmptyPageOrOnceTheTotalIsReached() {
        assertEquals("[1, 2, 3]", pagesAsked(25, 10, 10, 5));
        assertEquals("[1, 2]", pagesAsked(99, 10, 4));
        assertEquals("[1, 2, 3]", pagesAsked(99, 10, 10, 0));
        assertEquals("[1, 2]", pagesAsked(20, 10, 10));
        assertEquals("[1]", pagesAsked(0, 0));
    }

    // Opens a list as the news screen does, pages it to the end, taps the first item of page 2 and checks its details page.
    private void pageThrough(Activity list, int type, String title) throws Exception {
        // Seed items of this list's type, in file order, which is the order the list must show
        // them in.
        List<JsonObject> seeded = new ArrayList<JsonObject>();
        JsonObject seed = new Gson().fromJson(new InputStreamReader(getClass().getResourceAsStream("/backend/data/seed.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement e : seed.getAsJsonArray("news")) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) seeded.add(e.getAsJsonObject());
        }
        // Between 11 and 19 items gives a full first page and a short second one, so paging takes
        // exactly two loads and ends on the short page.
        assertTrue(seeded.size() > 10 && seeded.size() < 20);
        PullToRefreshListView ptr = list.findViewById(R.id.advert_list);
        ListView view = ptr.getRefreshableView();
        waitFor(() -> rows(view) == 10);
        // Item positions start at 1, so position 10 is the tenth item, seed index 9.
        assertEquals(seeded.get(9).get("title").getAsString(), titleAt(view, 10));
        // Selecting the last position, the footer, is what makes the list ask for page 2, as the
        // wait below expects.
        view.setSelection(view.getCount() - 1);
        waitFor(() -> rows(view) == seeded.size());
        for (int i = 0; i < seeded.size(); i++) {
            assertEquals(seeded.get(i).get("title").getAsString(), titleAt(view, i + 1));
        }
        // The footer is the last adapter position; its text shows whether more pages remain.
        TextView footer = (TextView) view.getAdapter().getView(view.getCount() - 1, null, view);
        assertEquals("没有更多数据了", footer.getText().toString());
        // A pull up after the end must not load anything or leave the spinner running: after four
        // seconds of looper time the count is unchanged and refreshing has stopped.
        ptr.pullUpToRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(seeded.size(), rows(view));
        assertFalse(ptr.isRefreshing());

        // Position 11 is seed index 10, the first item of page 2; getChildAt needs the index
        // relative to the first visible position.
        view.performItemClick(view.getChildAt(11 - view.getFirstVisiblePosition()), 11, 0);
        Activity details = next(list);
        assertEquals(title, ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) details.findViewById(R.id.new_webview)).getLastLoadedUrl();
        assertTrue(url.startsWith(Constant.RequestUrl.NEW_DETAILS + "?"));
        // Fetching the details URL directly from the test checks that the backend page it names is
        // the tapped item's page.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains(seeded.get(10).get("title").getAsString()));

        ptr.pullDownToRefresh();
        waitFor(() -> rows(view) == 10);
        // This is the footer object fetched before the pull, so the adapter must keep one footer
        // view and update its text rather than build a new one.
        assertEquals("点击加载更多", footer.getText().toString());
    }

    // Page 2 fails while the phone is offline; back online, a pull up loads it and shows the list again.
    private static void retryAFailedPage(Activity list) {
        PullToRefreshListView ptr = list.findViewById(R.id.advert_list);
        ListView view = ptr.getRefreshableView();
        waitFor(() -> rows(view) == 10);
        offline();
        // Going offline before scrolling makes the page-2 load fail, which replaces the list with
        // the no_data screen.
        view.setSelection(view.getCount() - 1);
        waitFor(() -> list.findViewById(R.id.no_data).isShown());
        assertEquals(list.getString(R.string.net_work_error), ((TextView) list.findViewById(R.id.no_data_text)).getText().toString());
        RequestQueueUtil.stop();
        ptr.pullUpToRefresh();
        // The list shown again with more than ten rows means the pull up fetched the page that had
        // failed, rather than dropping it.
        waitFor(() -> view.isShown() && rows(view) > 10);
        assertEquals("没有更多数据了", ((TextView) view.getAdapter().getView(view.getCount() - 1, null, view)).getText().toString());
        assertFalse(ptr.isRefreshing());
    }

    private static int rows(ListView view) {
        // The adapter counts one extra position before the items and the footer after them, hence
        // minus two; with no adapter yet it gives 0, so waits can call it before the first load.
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount() - 2;
    }

    private static String titleAt(ListView view, int position) {
        // Builds a fresh row for the position instead of reading a child view, so positions
        // scrolled off screen can be read too.
        View row = view.getAdapter().getView(position, null, view);
        return ((TextView) row.findViewById(R.id.news_title_view)).getText().toString();
    }

    // The pages a PageRequest asks for, before it reports the end, when the backend answers with these page sizes and total.
    private static String pagesAsked(int total, int... sizes) {
        List<Integer> asked = new ArrayList<Integer>();
        // The one-element array lets the response listener, built before the request exists, reach
        // the request and ask for its next page.
        final PageRequest<?>[] pages = new PageRequest<?>[1];
        // The fetch answers synchronously with sizes[page - 1] items and the given total, so
        // init() runs the whole chain of pages before returning; pages numbered from 1 map to
        // sizes from index 0.
        PageRequest<String> request = new PageRequest<String>((page, response) -> {
            asked.add(page);
            List<String> data = new ArrayList<String>();
            for (int i = 0; i < sizes[page - 1]; i++) data.add("n" + i);
            String json = "{\"success\":1,\"total\":" + total + ",\"data\":" + new Gson().toJson(data) + "}";
            response.onResponse(new Gson().<PageModel<String>>fromJson(json, new TypeToken<PageModel<String>>() {}.getType()));
        }, new FormResponse<PageModel<String>>() {
            public void onResponse(PageModel<String> response) {
                // Asking for another page only while isEnd() is false makes the recorded list stop
                // exactly where PageRequest reports the end; if it never did, sizes would run out
                // and the index would throw.
                if (!pages[0].isEnd()) pages[0].next();
            }

            public void onErrorResponse(com.android.volley.VolleyError error) {
            }
        });
        pages[0] = request;
        request.init();
        return asked.toString();
    }
}
