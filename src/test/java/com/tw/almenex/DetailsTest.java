/*
 * Checks the advert details screen reached from a city map. It covers what the screen shows, the
 * view count the backend keeps, the picture browser and its save sheet, the contact row for guests
 * and logged-in users, and the video, share and publisher rows. details() reaches the screen
 * through MapTest's map, marker and info-window helpers. pageView asks the backend for a count
 * directly over HTTP, and the tests compare it before and after.
 */
package com.tw.almenex;

import static com.tw.almenex.MapTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.google.gson.JsonParser;
import com.tw.almenex.ui.BrowsePic;
import com.tw.almenex.ui.LoginActivity;
import com.tw.almenex.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

public class DetailsTest extends JobHost {

    @Before
    public void start() {
        // Runs before every test, so each test begins with the main screen open.
        open(MainActivity.class, new Intent());
    }

    @Test
    public void detailsShowTheTappedAdvertCountTheViewAndKeepThePhoneFromAGuest() {
        // Read before the details screen opens, so the increment that screen causes can be seen.
        int views = pageView("陆家嘴");
        Activity details = details("上海市", "陆家嘴环路LED大屏");
        assertEquals("陆家嘴环路LED大屏", text(details, R.id.advert_title_view));
        assertEquals("商业区 旅游景区", text(details, R.id.regional_media_view));
        assertEquals("待售 ", text(details, R.id.media_status_view));
        // The size line multiplies height, width and faces: 15.0 × 8.0 × 1 = 120.0.
        assertEquals("高15.0×宽8.0×1面=120.0㎡", text(details, R.id.media_size_view));
        assertEquals("4", text(details, R.id.release_count_view));
        assertEquals(View.GONE, details.findViewById(R.id.video_view).getVisibility());
        // Polled, because the view is counted asynchronously after the screen opens.
        waitFor(() -> pageView("陆家嘴") == views + 1);
        // a guest gets the login prompt instead of the phone, and the row leads to login
        assertEquals(View.VISIBLE, details.findViewById(R.id.login_view).getVisibility());
        assertEquals("", text(details, R.id.phone_view));
        click(details, R.id.login_layout);
        // Request code 101 marks the login started from the contact row.
        assertEquals(101, shadowOf(details).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void thePictureBrowserSavesALongPressedPictureAsAFile() {
        Activity details = details("上海市", "陆家嘴环路LED大屏");
        ViewPager pictures = (ViewPager) ((ViewGroup) details.findViewById(R.id.slideshowView)).getChildAt(0);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.getChildAt(0).performClick();
        Activity browser = next(details);
        assertEquals("1/2", text(browser, R.id.page_view));
        ImageView picture = browser.findViewById(R.id.mbigimg);
        waitFor(() -> picture.getDrawable() != null);
        // Deleted first, so a file left over from an earlier run cannot pass the check.
        File saved = new File("/sdcard/media/blue.png");
        saved.delete();
        picture.performLongClick();
        // The save sheet is a PopupWindow, taken as the latest one the application shadow
        // recorded.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.photo_btn).performClick();
        assertEquals("保存成功!", toast());
        assertFalse(sheet.isShowing());
        // A non-empty regular file is required, so a failed or empty write fails the test; the
        // file is removed again afterwards.
        assertTrue(saved.isFile() && saved.length() > 0);
        saved.delete();
    }

    @Test
    public void aLongPressKeepsThePictureOpenAndShowsTheSaveSheetOnThisScreensWindowAlsoAfterARotation() {
        // Starts BrowsePic directly with two image URLs on the local server, not through the
        // details screen.
        ArrayList<String> images = new ArrayList<String>();
        images.add("http://127.0.0.1:" + SERVER.port() + "/OutdoorMedia/images/blue.png");
        images.add("http://127.0.0.1:" + SERVER.port() + "/OutdoorMedia/images/red.png");
        ActivityController<BrowsePic> controller = Robolectric.buildActivity(BrowsePic.class,
                new Intent().putStringArrayListExtra("images", images).putExtra("position", 0)).setup();
        // press and hold the picture past the long-press timeout, then let go
        View picture = controller.get().findViewById(R.id.mbigimg);
        long down = SystemClock.uptimeMillis();
        // A raw DOWN, then the looper advanced 200 ms past the long-press timeout, then an UP:
        // this makes the release also reach the picture's click handling, which must not close the
        // screen.
        picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        picture.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().isFinishing());
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        // The sheet must belong to this activity's window, which is compared by window token.
        assertEquals(controller.get().getWindow().getDecorView().getWindowToken(), token(sheet));
        sheet.getContentView().findViewById(R.id.cancel_btn).performClick();
        // turned, the screen is made anew with its pages; their sheet opens on the new screen's window
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.mbigimg).performLongClick();
        sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(controller.get().getWindow().getDecorView().getWindowToken(), token(sheet));
    }

    private static IBinder token(PopupWindow popup) {
        // A popup's content sits in its own root view, whose layout params hold the token of the
        // window it was added to.
        return ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).token;
    }

    @Test
    public void aGuestWhoLogsInFromTheContactRowSeesThePhoneAndDialsIt() {
        Activity details = details("上海市", "陆家嘴环路LED大屏");
        click(details, R.id.login_layout);
        ShadowActivity.IntentForResult request = shadowOf(details).getNextStartedActivityForResult();
        Activity login = open(LoginActivity.class, request.intent);
        type(login, R.id.phone_text, "13800000002");
        type(login, R.id.password_text, "123456");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        // Feeding the login result back is what makes the screen show the contact phone.
        shadowOf(details).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // 13800000001 is the advert's contact, not the logged-in user 13800000002.
        assertEquals("13800000001", text(details, R.id.phone_view));
        assertEquals(View.GONE, details.findViewById(R.id.login_view).getVisibility());
        // Once the user is logged in, the same row opens a confirmation dialog and then dials.
        click(details, R.id.login_layout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("13800000001", ((TextView) confirm.findViewById(R.id.content_info_view)).getText().toString());
        confirm.findViewById(R.id.confirm_btn).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void theVideoShareAndPublisherRowsOpenWhatTheyName() {
        Activity details = details("北京市", "国贸桥东户外大牌");
        ViewGroup videos = details.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, videos.getVisibility());
        videos.getChildAt(0).performClick();
        // The first video opens a page URL that ends in its video id.
        assertTrue(shadowOf(details).getNextStartedActivity().getDataString().endsWith("app/video.jsp?videoId=v1001"));
        click(details, R.id.add_btn);
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("国贸桥东户外大牌", shadowOf(share).getTitle().toString());
        assertTrue(shadowOf(share).getMessage().toString().endsWith("popAdvertInfo.jsp?advertId=1"));
        // the publisher's released adverts, as many as the row says
        click(details, R.id.releaseLayout);
        Activity published = next(details);
        ListView list = published.findViewById(R.id.advert_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(text(details, R.id.release_count_view), String.valueOf(list.getAdapter().getCount()));
        // getView builds the last row off-screen, so its title can be read without scrolling.
        View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("国贸桥东户外大牌", ((TextView) last.findViewById(R.id.advert_title_view)).getText().toString());
    }

    /** An advert's details reached through its marker and info window on its city's map. */
    static Activity details(String city, String title) {
        // Opens the city's map, clicks the marker with the given title and then its info window;
        // next returns the activity that click started.
        Activity map = MapTest.cityMap(city);
        BaiduMap markers = MapTest.map(map);
        markers.performMarkerClick(MapTest.marker(markers, title));
        markers.performInfoWindowClick();
        return next(map);
    }

    /** An advert's page views as the backend counts them. */
    static int pageView(String keyword) {
        try {
            // Posts the keyword as a form field to the search endpoint and reads pageView from the
            // first result, so the keyword must bring the intended advert first.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + SERVER.port()
                    + "/OutdoorMedia/appAdvertisement/advertisement_queryByConditions.do").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("info.keyword=" + URLEncoder.encode(keyword, "UTF-8")).getBytes());
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("data").get(0).getAsJsonObject().get("pageView").getAsInt();
        } catch (IOException e) {
            // I/O failures become unchecked, so callers such as the waitFor lambda need no try
            // block.
            throw new UncheckedIOException(e);
        }
    }
}
