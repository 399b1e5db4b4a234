/*
 * Checks the city map and the advert map. It covers which adverts appear as markers for a city and
 * a chosen sale state, how searching another city reloads them, how info windows and the panorama
 * follow the chosen marker, and that a destroyed map ignores a reply that comes late. Markers are
 * read back from the map SDK's overlays, each carrying its advert under the extra key info. The
 * static helpers turn them into markers or title sets to compare. Each test first opens
 * MainActivity, as Home does.
 */
package com.tw.almenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.tw.almenex.comm.respentity.AdvertiseMentVO;
import com.tw.almenex.map.AddressSearch;
import com.tw.almenex.ui.HomeAcivity;
import com.tw.almenex.ui.MainActivity;
import com.tw.almenex.ui.MapActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MapTest extends JobHost {
    // marker icons of the states 0 已售, 1 待售, 2 即可上画
    private static final int[] ICONS = {R.drawable.icon_h, R.drawable.icon_j, R.drawable.icon_l};

    @Before
    public void start() {
        open(MainActivity.class, new Intent());
    }

    @Test
    public void theCityMapGivesThatCitysReleasedAdvertsOfTheChosenState() {
        Activity home = open(HomeAcivity.class, new Intent());
        // The map tile carries the located city, so the test waits for it before tapping.
        waitFor(() -> "北京市".equals(text(home, R.id.location_address)));
        click(home, R.id.enter_map_layout);
        Activity map = next(home);
        BaiduMap markers = map(map);
        // Titles are compared as sets, so marker order does not matter.
        waitFor(() -> titles(markers).equals(set("国贸桥东户外大牌", "三里屯太古里LED大屏", "中关村大街候车亭", "五道口地铁灯箱")));
        for (Overlay marker : markers.getOverlays()) {
            assertEquals(ICONS[advert(marker).getMediaState()], ((Marker) marker).getIcon().getResourceId());
        }
        markers.performMarkerClick(marker(markers, "国贸桥东户外大牌")); // its window goes with its marker
        // Choosing a state reloads the markers, and the info window opened above must close with
        // them.
        click(map, R.id.status_one_view);
        waitFor(() -> titles(markers).equals(set("三里屯太古里LED大屏")));
        assertNull(markers.getInfoWindow());
        click(map, R.id.status_two_view);
        waitFor(() -> titles(markers).equals(set("国贸桥东户外大牌", "五道口地铁灯箱")));
        // a typed city, same state; the box then holds the city found at the map's centre, which is asked for again
        type(map, R.id.key_word_text, "上海");
        click(map, R.id.option_view);
        // quiet also requires that no request is in flight, so the second request, for the city
        // found at the centre, has come back too.
        waitFor(() -> titles(markers).equals(set("陆家嘴环路LED大屏", "人民广场候车亭")) && "上海市".equals(text(map, R.id.key_word_text)) && quiet());
        // a city with no adverts, unknown to the geocoder, gives an empty map
        type(map, R.id.key_word_text, "拉萨");
        click(map, R.id.option_view);
        waitFor(() -> titles(markers).isEmpty());
    }

    @Test
    public void aMapLeftBeforeItsAnswerComesTakesNoLateResult() {
        // With the queue stalled, the map's request cannot be answered before the activity is torn
        // down.
        RequestQueue queue = stalled();
        // The activity goes from setup straight through pause, stop and destroy while its request
        // still waits in the queue.
        Robolectric.buildActivity(MapActivity.class, new AddressSearch("", "", "", "杭州市")
                .getIntent(RuntimeEnvironment.getApplication(), MapActivity.class)).setup().pause().stop().destroy();
        boolean[] answered = {false};
        // The listener fires when the request is finished, whether its reply was delivered or
        // dropped.
        queue.addRequestFinishedListener(request -> answered[0] = true);
        queue.start();
        waitFor(() -> answered[0]);
        shadowOf(Looper.getMainLooper()).idle(); // and nothing fails after it
    }

    @Test
    public void theAdvertMapShowsTheAdvertThenItsCitysAdvertsOfAState() {
        Activity details = DetailsTest.details("上海市", "陆家嘴环路LED大屏");
        click(details, R.id.map_location);
        Activity advertMap = next(details);
        BaiduMap markers = map(advertMap);
        assertEquals("陆家嘴环路LED大屏", text(advertMap, R.id.tv_title));
        assertEquals(set("陆家嘴环路LED大屏"), titles(markers));
        // The marker sits at the advert's own coordinates; comparing them as a string needs no
        // float tolerance.
        LatLng place = ((Marker) markers.getOverlays().get(0)).getPosition();
        assertEquals("31.2381,121.5052", place.latitude + "," + place.longitude);
        click(advertMap, R.id.status_one_view);
        waitFor(() -> titles(markers).equals(set("陆家嘴环路LED大屏", "人民广场候车亭")));
        // a tapped marker's window goes with the markers, and the panorama is the advert's again
        markers.performMarkerClick(marker(markers, "人民广场候车亭"));
        click(advertMap, R.id.status_two_view);
        waitFor(() -> titles(markers).equals(set("世纪大道地铁灯箱")));
        // Changing the state closes the window opened on a marker from the earlier state.
        assertNull(markers.getInfoWindow());
        click(advertMap, R.id.panorama_img);
        // The panorama screen shows the coordinates of the advert this map was opened for.
        assertEquals("全景 31.2381, 121.5052", text(next(advertMap), R.id.panorama_view));
        // a window closed by a tap stays closed when the map moves
        markers.performMarkerClick(marker(markers, "世纪大道地铁灯箱"));
        // Clicking the open info window closes it; the map move below must not bring it back.
        markers.performInfoWindowClick();
        markers.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.23, 121.5)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(markers.getInfoWindow());
    }

    @Test
    public void thePanoramaNeedsAChosenAdvertAndTheSearchACity() {
        Activity map = cityMap("上海市");
        BaiduMap markers = map(map);
        click(map, R.id.panorama_img);
        // With no marker chosen, the panorama refuses with a toast.
        assertEquals("请先选择一个广告位", toast());
        markers.performMarkerClick(marker(markers, "世纪大道地铁灯箱"));
        click(map, R.id.panorama_img);
        // Once a marker is chosen, the panorama opens at that advert's coordinates.
        assertEquals("全景 31.229, 121.517", text(next(map), R.id.panorama_view));
        // a tap on the map drops the choice
        markers.performMapClick(new LatLng(31.23, 121.47));
        click(map, R.id.panorama_img);
        assertEquals("请先选择一个广告位", toast());
        // An empty city is refused with a toast.
        type(map, R.id.key_word_text, "");
        click(map, R.id.option_view);
        assertEquals("请输入城市名称", toast());
    }

    /** The map of a city as Home's map tile opens it, once its adverts are shown. */
    static Activity cityMap(String city) {
        // Only the city of the AddressSearch is set; the other three fields are empty.
        Activity map = open(MapActivity.class, new AddressSearch("", "", "", city).getIntent(RuntimeEnvironment.getApplication(), MapActivity.class));
        // Waits for at least one marker, so a city with no adverts would time out here.
        waitFor(() -> !map(map).getOverlays().isEmpty());
        return map;
    }

    static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    static AdvertiseMentVO advert(Overlay marker) {
        // Each marker keeps its advert in its extra bundle under info; a marker with no extra
        // bundle would throw here.
        return (AdvertiseMentVO) marker.getExtraInfo().get("info");
    }

    static Marker marker(BaiduMap map, String title) {
        for (Overlay marker : map.getOverlays()) {
            if (advert(marker).getTitle().equals(title)) return (Marker) marker;
        }
        // If no marker has that title, the test fails with the title as its message.
        throw new AssertionError(title);
    }

    static Set<String> titles(BaiduMap map) {
        // A new set each call, so a caller may keep it while the markers change.
        Set<String> titles = new HashSet<String>();
        for (Overlay marker : map.getOverlays()) {
            titles.add(advert(marker).getTitle());
        }
        return titles;
    }

    static Set<String> set(String... titles) {
        return new HashSet<String>(Arrays.asList(titles));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
