/*
 * Checks the home tab: the city and media count it loads, where each tile leads, how publishing
 * depends on the account's login and identity state, and the hot advert list. Navigation is
 * checked through the intents the home activity started, which the shadow hands out oldest first.
 * home and title are static so other tests can reuse them.
 */
package com.tw.almenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.respentity.AdvertiseMentVO;
import com.tw.almenex.ui.AdvertDetailsActivity;
import com.tw.almenex.ui.HomeAcivity;
import com.tw.almenex.ui.HotAdvertListActivity;
import com.tw.almenex.ui.IdentityVerificationActivity;
import com.tw.almenex.ui.LoginActivity;
import com.tw.almenex.ui.MainActivity;
import com.tw.almenex.ui.MapActivity;
import com.tw.almenex.ui.NewsInformationActivity;
import com.tw.almenex.ui.PublishAdvertActivity;
import com.tw.almenex.ui.SearchAdvertActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class HomeTest extends JobHost {

    /** Home as the main tabs start it: MainActivity first (it measures the screen), then the first tab. */
    static Activity home() {
        // Only Home is returned; the main activity built first stays alive for the whole test.
        open(MainActivity.class, new Intent());
        return open(HomeAcivity.class, new Intent());
    }

    @Test
    public void homeShowsTheLocatedCityAndItsMediaCount() {
        Activity home = home();
        TextView count = home.findViewById(R.id.advert_count_view);
        // The count text comes with the backend's reply, so waiting for its fixed opening means
        // the reply is in.
        waitFor(() -> count.getText().toString().startsWith("当前有"));
        assertEquals("北京市", ((TextView) home.findViewById(R.id.location_address)).getText().toString());
        assertEquals("当前有4个媒体，进入地图查看", count.getText().toString());
        // the slideshow shows the top adverts, and a picture opens that advert
        ViewPager slides = (ViewPager) ((ViewGroup) home.findViewById(R.id.slideshowView)).getChildAt(0);
        // The pager gets its adapter only once the top adverts have arrived.
        waitFor(() -> slides.getAdapter() != null);
        assertTrue(slides.getAdapter().getCount() > 1);
        // The first page carries the first top advert, which its click opens in the details
        // screen.
        slides.getChildAt(0).performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(AdvertDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("陆家嘴环路LED大屏", ((AdvertiseMentVO) details.getSerializableExtra("advertiseMentVO")).getTitle());
        // the search tile carries the city
        click(home, R.id.search_advert_layout);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchAdvertActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("北京市", search.getStringExtra("cityName"));
        // the other tiles: the map of the city, the news, and favourites asking a guest to log in
        click(home, R.id.enter_map_layout);
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("北京市", map.getStringExtra("address"));
        click(home, R.id.news_information_layout);
        assertEquals(NewsInformationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home, R.id.favorite_layout);
        // With no account set, favourites sends a guest to login.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publishNeedsALoginAndAnApprovedIdentityElseTheMessageOrTheVerification() {
        Activity home = home();
        click(home, R.id.publish_advert_layout);
        // A guest is sent to login for a result, with request code 101.
        IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(101, login.requestCode);
        // Clears the queued intents, so the checks below see only what the next clicks start.
        shadowOf(home).clearNextStartedActivities();

        // This account's identity is under review, so it gets only the review toast and nothing
        // starts.
        MBApplication.setAccountVO(login("13800000003", "123456"));
        click(home, R.id.publish_advert_layout);
        assertEquals("您提交的身份认证资料处于审核中，我们将尽快完成审核!", toast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // An approved account goes straight to the publish screen.
        MBApplication.setAccountVO(login("13800000001", "123456"));
        click(home, R.id.publish_advert_layout);
        assertEquals(PublishAdvertActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // This account is neither approved nor under review, so it is sent to verification for a
        // result, with request code 202.
        MBApplication.setAccountVO(login("13800000004", "123456"));
        click(home, R.id.publish_advert_layout);
        IntentForResult verify = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(IdentityVerificationActivity.class.getName(), verify.intent.getComponent().getClassName());
        assertEquals(202, verify.requestCode);
    }

    @Test
    public void hotListShowsTheTopAdvertsMostViewedFirst() {
        Activity home = home();
        click(home, R.id.hot_media_layout);
        Activity hot = next(home);
        assertTrue(hot instanceof HotAdvertListActivity);
        ListView list = hot.findViewById(R.id.advert_list);
        // The list fills once the backend replies, so the test waits for at least one row.
        waitFor(() -> list.getAdapter().getCount() > 0);
        // released adverts only, the most viewed first; a row opens that advert's details
        assertEquals("陆家嘴环路LED大屏", title(list, 0));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The title is also the failure message, so a failure names the advert that should not
            // be there.
            assertTrue(title(list, i), !title(list, i).equals("望京SOHO楼宇电视"));
        }
        // performItemClick goes through the list's item-click listener, just as tapping the first
        // row would.
        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(hot).getNextStartedActivity();
        assertEquals("陆家嘴环路LED大屏", ((AdvertiseMentVO) details.getSerializableExtra("advertiseMentVO")).getTitle());
    }

    static String title(ListView list, int row) {
        // Builds a fresh row with no view to reuse, so any position can be read, even one not on
        // screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.advert_title_view)).getText().toString();
    }

}
