/*
 * Drives the advert search end to end against the backend. The first test stores adverts through
 * the app's own API, then goes from the home screen through the city and media-type pickers to
 * paged results. The second test checks what an empty search sends and what a search with no
 * results shows. The private helpers pass picker results back, read row titles and create accounts
 * and released adverts for the tests to find.
 */
package com.tw.almenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tw.almenex.comm.AdvertisementApi;
import com.tw.almenex.comm.reqentity.ReqAdvertiseMentVO;
import com.tw.almenex.comm.reqentity.ReqSearchConditions;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.comm.respentity.DistrictTypeVO;
import com.tw.almenex.comm.respentity.MediaLoactionVO;
import com.tw.almenex.comm.respentity.MediaTypeVO;
import com.tw.almenex.network.FormResponse;
import com.tw.almenex.ui.SearchAdvertActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

public class SearchTest extends JobHost {

    @Test
    public void searchByCityAndMediaTypePagesThroughThatCitysAdvertsOfThatType() {
        // The returned account id becomes the owner of every advert released below.
        int owner = newAccount("13900030001");
        for (int i = 1; i <= 11; i++) {
            release(owner, "广州LED大屏" + i, 4, "广州市");
        }
        // Same city but media type 1, so it must be filtered out by type: if it leaked in, the
        // final count would be 14, not 13.
        release(owner, "广州户外大牌", 1, "广州市");

        Activity home = HomeTest.home();
        // The search screen starts with the home screen's located city (asserted next), so the
        // test waits until home has shown it.
        waitFor(() -> "北京市".equals(((TextView) home.findViewById(R.id.location_address)).getText().toString()));
        click(home, R.id.search_advert_layout);
        Activity search = next(home);
        assertEquals("北京市", ((TextView) search.findViewById(R.id.city_view)).getText().toString());

        click(search, R.id.city_layout);
        Activity city = next(search);
        ListView cities = city.findViewById(R.id.city_list_view);
        // The row is found by its index in the city_list array, so the test does not depend on
        // where that city sits in the list.
        shadowOf(cities).performItemClick(Arrays.asList(city.getResources().getStringArray(R.array.city_list)).indexOf("广州市"));
        answer(search, city);
        assertEquals("广州市", ((TextView) search.findViewById(R.id.city_view)).getText().toString());

        click(search, R.id.medial_form_layout);
        Activity form = next(search);
        ListView types = form.findViewById(R.id.advert_list);
        // The type list fills from the server, so the test waits for all six rows before clicking
        // the row at position 3, which must read as LED大屏.
        waitFor(() -> types.getAdapter().getCount() == 6);
        shadowOf(types).performItemClick(3);
        answer(search, form);
        assertEquals("LED大屏", ((TextView) search.findViewById(R.id.mode_view)).getText().toString());

        click(search, R.id.search_btn);
        Activity results = next(search);
        // The inner ListView's adapter holds one row before the adverts and one after, hence the
        // extra 1 + 1 in the counts below.
        ListView rows = ((PullToRefreshListView) results.findViewById(R.id.advert_list)).getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() == 1 + 10 + 1);
        ((PullToRefreshListView) results.findViewById(R.id.advert_list)).pullUpToRefresh();
        waitFor(() -> rows.getAdapter().getCount() == 1 + 11 + 1);
        for (int i = 1; i <= 11; i++) {
            assertTrue(title(rows, i).startsWith("广州LED大屏"));
        }
        // Position 12 is the row after the eleventh advert, which now reads as the no-more-data
        // footer.
        assertEquals("没有更多数据了", ((TextView) rows.getAdapter().getView(12, null, rows)).getText().toString());
    }

    @Test
    public void anEmptySearchSendsNoConditionsAndANoResultSearchShowsNoData() {
        // Opened with an empty intent, so no city or type has been chosen.
        Activity search = open(SearchAdvertActivity.class, new Intent());
        click(search, R.id.search_btn);
        // Only the intent is taken here, so the results screen is not run for this first search.
        Intent list = shadowOf(search).getNextStartedActivity();
        Map<String, String> params = ((ReqSearchConditions) list.getSerializableExtra("reqConditions")).getParams();
        // With nothing chosen, the only condition left is releaseState 3, the same state release()
        // gives every advert, so blank fields are left out rather than sent empty.
        assertEquals("{info.releaseState=3}", params.toString());

        // No advert released by these tests is in 杭州市, so this search should find nothing.
        type(search, R.id.city_view, "杭州市");
        click(search, R.id.search_btn);
        Activity results = next(search);
        // The no-data state is only checked once the loading view has gone, since the reply
        // arrives asynchronously.
        waitFor(() -> results.findViewById(R.id.include_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, results.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, results.findViewById(R.id.advert_list).getVisibility());
        assertEquals("暂无广告", ((TextView) results.findViewById(R.id.no_data_text)).getText().toString());
    }

    /** Hands a picker's result back to the screen that started it, as the system would. */
    private static void answer(Activity from, Activity picker) {
        // The picker must have finished itself after the row click, and its own intent, result
        // code and result data are then fed to the starting screen's result handling.
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String title(ListView rows, int position) {
        // getView with a null convertView builds a fresh row, so this works even for rows not laid
        // out on screen.
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.advert_title_view)).getText().toString();
    }

    private static int newAccount(String phone) {
        registerThroughApi(phone);
        // Every test account uses the same password, 123456.
        return login(phone, "123456").getAccountId();
    }

    /** A released (approved) advert of one media type in a city, owned by this test's account. */
    private static void release(int owner, String title, int mediaType, String cityName) {
        Gson gson = new Gson();
        ReqAdvertiseMentVO vo = new ReqAdvertiseMentVO();
        vo.setCreatedBy(owner);
        vo.setLastUpdatedBy(owner);
        vo.setReleaseState(3);
        vo.setTitle(title);
        vo.setImage("");
        vo.setKeyword("");
        vo.setLinkMan("测试");
        vo.setLinkPhone("13900030001");
        vo.setLoactionMark("");
        vo.setHistoryCustomer("");
        // Gson builds a MediaTypeVO with only its id set: for example, mediaType 4 turns into the
        // JSON text {id:4}.
        vo.setMediaType(Arrays.asList(gson.fromJson("{id:" + mediaType + "}", MediaTypeVO.class)));
        vo.setDistrictTypes(Arrays.asList(gson.fromJson("{id:1}", DistrictTypeVO.class)));
        MediaLoactionVO place = new MediaLoactionVO();
        place.setCityName(cityName);
        // Every advert gets the same coordinates; only the city name is varied between cities.
        place.setLatitude(23.13);
        place.setLongitude(113.26);
        vo.setLoaction(place);
        // Release goes through the app's own AdvertisementApi, so the advert is stored the same
        // way the app stores one.
        reply((FormResponse<CodeModel> r) -> new AdvertisementApi().release(vo, r));
    }

}
