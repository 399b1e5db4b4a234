/*
 * Robolectric tests of the publish form, the my-adverts lists opened from the personal centre and
 * the draft box, with static helpers that NewsTest also uses. The helpers act on each part of the
 * form as a user would: choose and mapPoint open a child screen through child(), which hands the
 * child's result back; addPhoto fakes a gallery pick with a cursor; schedule turns the date
 * wheels; and publish confirms and waits for the form to finish. adverts and advert call
 * AdvertisementApi directly through reply, so a test can seed drafts or read what a publish
 * stored. The release states used are 0 for drafts, 1 under review and 2 rejected.
 */
package com.tw.almenex;

import static com.tw.almenex.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.*;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.*;
import com.tw.almenex.comm.reqentity.*;
import com.tw.almenex.comm.respentity.*;
import com.tw.almenex.custom.AddPicView;
import com.tw.almenex.custom.time.WheelView;
import com.tw.almenex.adapter.RoughAdvertListAdapter;
import com.tw.almenex.network.FormResponse;
import com.tw.almenex.ui.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.net.*;
import java.time.Year;
import java.util.*;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/** Jobs 17-19: publish an advert, its input checks, the under-review list; drafts kept, edited, deleted, cleared. */
public class PublishTest extends JobHost {

    /** Logs in, registering the phone first (a known one stays as it is); MainActivity measures the screen. */
    static void login(String phone) {
        // The registration result is ignored, so a phone the backend already knows, such as a
        // seeded one, still logs in.
        registerThroughApi(phone);
        MBApplication.setAccountVO(login(phone, "123456"));
        open(MainActivity.class, new Intent());
    }

    static List<AdvertiseMentVO> adverts(int state) {
        // Only the current account's adverts in the given release state are returned, so a login
        // must come first.
        ReqAdvertisConditions c = new ReqAdvertisConditions();
        c.setReleaseState(state);
        c.setCreatedBy(MBApplication.getAccountVO().getAccountId());
        return PublishTest.<PageModel<AdvertiseMentVO>>reply(r -> new AdvertisementApi().queryByCreater(c, r)).getData();
    }

    static void advert(String title, int state, String more) {
        // The request is built from lenient JSON: the title doubles as loactionMark, empty strings
        // fill the text fields, and more is inserted as it stands inside the object, so it must
        // begin with a comma; a title with a single quote would break the JSON.
        ReqAdvertiseMentVO vo = new Gson().fromJson("{title:'" + title + "',loactionMark:'" + title + "',releaseState:" + state
                + ",image:'',keyword:'',linkMan:'',linkPhone:'',historyCustomer:''" + more + "}", ReqAdvertiseMentVO.class);
        vo.setCreatedBy(MBApplication.getAccountVO().getAccountId());
        PublishTest.<CodeModel>reply(r -> new AdvertisementApi().release(vo, r));
    }

    static String text(View view) { return ((TextView) view).getText().toString(); }

    static String texts(Activity screen, int... ids) {
        return texts(screen.getWindow().getDecorView(), ids);
    }

    static String texts(View screen, int... ids) {
        // The texts are joined with single spaces, so one string comparison checks several views.
        return join(Arrays.stream(ids).mapToObj(id -> text(screen.findViewById(id))).toArray());
    }

    static String join(Object... values) { return Arrays.stream(values).map(String::valueOf).collect(Collectors.joining(" ")); }

    static void fill(Activity form, Object... idsAndTexts) {
        // Arguments alternate id and text; an odd count fails on the last id.
        for (int i = 0; i < idsAndTexts.length; i += 2) type(form, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
    }

    static View dialogView(int id) { return ShadowDialog.getLatestDialog().findViewById(id); }

    static View popup() { return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(); }

    static void tap(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted before the next step reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a screen from another, lets it act, and hands its result back as the system would. */
    static Activity child(Activity from, Runnable open, Consumer<Activity> act) {
        open.run();
        // Peeking leaves the start recorded so next(from) can still open the child, and keeps the
        // intent the result must be matched to.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity child = next(from);
        act.accept(child);
        // Only a finished child returns a result, so a picker left open after a refusal sends
        // nothing back.
        if (child.isFinishing()) shadowOf(from).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return child;
    }

    static Activity choose(Activity form, int row, int... items) {
        return child(form, () -> click(form, row), picker -> {
            ListView list = picker.findViewById(advert_list);
            waitFor(() -> list.getChildCount() > 0);
            // Items are indexes among the picker's visible rows; each is ticked through its radio
            // button before option_view confirms.
            for (int i : items) list.getChildAt(i).findViewById(name_radio_button).performClick();
            click(picker, option_view);
        });
    }

    /** The map: the point it opens at, or one tapped or searched; its info window confirmed. */
    static void mapPoint(Activity form, LatLng tap, String search) {
        child(form, () -> click(form, medial_location_layout), map -> {
            BaiduMap baiduMap = ((MapView) map.findViewById(bmapView)).getMap();
            // The map shows an info window once its first point is placed, whether that is the
            // current or a saved one.
            waitFor(() -> baiduMap.getInfoWindow() != null);
            if (tap != null) {
                baiduMap.performMapClick(tap);
                shadowOf(Looper.getMainLooper()).runOneTask(); // the marker moves there; its address is on its way
                // Clicking the marker while the address of the new point is still pending must
                // show no window.
                baiduMap.performMarkerClick((Marker) baiduMap.getOverlays().get(0));
                assertNull(baiduMap.getInfoWindow());
            }
            if (search != null) {
                type(map, key_word_text, search);
                click(map, option_view);
            }
            // The window comes back once an address is found for the point; tapping it opens the
            // dialog whose confirm closes the map with the point.
            waitFor(() -> baiduMap.getInfoWindow() != null);
            baiduMap.performInfoWindowClick();
            tap(dialogView(confirm_btn));
        });
    }

    /** A photo picked in the gallery, handed back as a gallery does: a Uri whose DATA column names a file. */
    static void addPhoto(Activity form, String name) {
        AddPicView pics = form.findViewById(view_add_pic);
        // The grid's last child is the add tile.
        pics.getChildAt(pics.getChildCount() - 1).performClick();
        tap(popup().findViewById(album_btn));
        File file = new File(System.getProperty("java.io.tmpdir"), "publish-photo-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Uri uri = Uri.parse("content://gallery/" + name);
        // The cursor answers every column with the file path, so whatever column index the form
        // asks for resolves to the file.
        shadowOf(form.getContentResolver()).setCursor(uri, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return 0; }
            public String getString(int index) { return file.getPath(); }
            public void close() { }
        });
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The schedule popup's wheels turned to next year and the given month; gives "yyyy-MM". */
    static String schedule(Activity form, int month) {
        click(form, set_time_layout);
        WheelView year = popup().findViewById(R.id.year);
        // The year wheel moves one item on from where it opens, and the returned string takes next
        // year from the clock, so the two agree only if the wheel opens at the current year.
        year.setCurrentItem(year.getCurrentItem() + 1);
        ((WheelView) popup().findViewById(R.id.month)).setCurrentItem(month - 1);
        tap(popup().findViewById(confirm_view));
        return String.format("%d-%02d", Year.now().getValue() + 1, month);
    }

    /** Runs the action with the phone's own connections (the picture upload) refused, as with no network. */
    static void noNetwork(Runnable action) {
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            // Every connection through the default selector is sent to port 1 on the loopback
            // address; the finally puts the previous selector back even if the action throws.
            public List<Proxy> select(URI uri) { return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))); }
            public void connectFailed(URI uri, SocketAddress address, IOException e) { }
        });
        try {
            action.run();
        } finally {
            ProxySelector.setDefault(before);
        }
    }

    static void publish(Activity form) {
        // The confirm dialog has to be accepted before anything is sent.
        click(form, option_view);
        tap(dialogView(confirm_btn));
        waitFor(form::isFinishing);
        assertEquals("您发布的媒体资源正在审核中，我们将尽快完成审核!", toast());
    }

    /** A list of my adverts, opened from the personal centre; its context is the screen. */
    static ListView mine(int row) {
        Activity centre = open(PersonalCenterActivity.class, new Intent());
        click(centre, row);
        // The list belongs to the screen started from the row; the wait lets its first load
        // arrive.
        ListView list = next(centre).findViewById(advert_list);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * Reads a visible child, so only rows on screen can be read.
     */
    static String titleAt(ListView list, int row) { return text(list.getChildAt(row).findViewById(advert_title_view)); }

    @Test
    public void aCompleteAdvertReachesTheBackendUnderReview() {
        login("13800000001");
        Activity home = open(HomeAcivity.class, new Intent());
        click(home, publish_advert_layout);
        Activity form = next(home);
        fill(form, advert_title_text, "测试发布大牌", advert_location_text, "朝阳区建国路");
        mapPoint(form, new LatLng(39.959, 116.298), null);
        choose(form, medial_form_layout, 0);
        choose(form, regional_media_layout, 1);
        addPhoto(form, "a");
        addPhoto(form, "b");
        String month = schedule(form, 3);
        // Each radio stores its number minus one: status_radio_2 and lighting_radio_2 give 1,
        // people_radio_3 gives 2, and traffic_radio_1 gives 0, as the field string below expects.
        for (int id : new int[] {status_radio_2, lighting_radio_2, people_radio_3, traffic_radio_1}) click(form, id);
        fill(form, keyword_text, "国贸", contact_text, "王先生", contact_way_text, "13912345678",
                long_text, "3", wide_text, "2", face_text, "2", day_price, "5000",
                month_price, "50000", remark_text, "备注", history_customer_text, "某银行",
                media_introduce_text, "路口东侧");
        publish(form);

        // every field at the backend; the schedule went out as the month's first day
        AdvertiseMentVO a = adverts(1).get(0);
        // The town name comes from the address found for the tapped point, not from the typed
        // location; two photos give two image paths separated by semicolons; day_price arrives as
        // monthPrice 5000.0 and month_price as yearPrice 50000.0.
        assertEquals("测试发布大牌 朝阳区建国路 海淀区 39.959 户外大牌 交通枢纽 2 国贸 王先生 13912345678 1 " + month
                + " 3.0 2.0 2 1 2 0 5000.0 50000.0 备注 某银行 路口东侧", join(a.getTitle(), a.getLoactionMark(),
                a.getLoaction().getTownName(), a.getLoaction().getLatitude(), a.getMediaType().get(0).getName(),
                a.getDistrictTypes().get(0).getName(), a.getImage().split(";").length, a.getKeyword(), a.getLinkMan(),
                a.getLinkPhone(), a.getMediaState(), a.getScheduleDate(), a.getLength(), a.getWidth(), a.getSurfaces(),
                a.getLighting(), a.getVisitorFlowrate(), a.getTrafficeFlowrate(), a.getMonthPrice(), a.getYearPrice(),
                a.getDescription(), a.getHistoryCustomer(), a.getMediaIntroduction()));

        assertEquals("测试发布大牌", titleAt(mine(audit_advert_layou), 0));
    }

    @Test
    public void aGalleryPickThatNamesNoFileAddsNoPicture() {
        login("13900060006");
        Activity form = open(PublishAdvertActivity.class, new Intent());
        AddPicView pics = form.findViewById(view_add_pic);
        // a provider with no cursor for the Uri, then one whose cursor has no file path column
        Uri none = Uri.parse("content://gallery/none"), noPath = Uri.parse("content://gallery/no-path");
        // This cursor has only an _id column, so asking for any path column gives -1; the other
        // Uri has no cursor at all.
        MatrixCursor rows = new MatrixCursor(new String[] {"_id"});
        rows.addRow(new Object[] {7});
        shadowOf(form.getContentResolver()).setCursor(noPath, new BaseCursor() {
            public boolean moveToFirst() { return rows.moveToFirst(); }
            public int getColumnIndex(String column) { return rows.getColumnIndex(column); }
            public String getString(int index) { return rows.getString(index); }
            public void close() { rows.close(); }
        });
        for (Uri uri : new Uri[] {none, noPath}) {
            pics.getChildAt(pics.getChildCount() - 1).performClick();
            tap(popup().findViewById(album_btn));
            Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
            shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        }
        // Neither pick adds a picture to the grid.
        assertTrue(pics.getImages().isEmpty());
    }

    @Test
    public void thePictureGridPlacesItsAddTileAgainAfterAClearAndAWidthChange() {
        login("13900060007");
        Activity form = open(PublishAdvertActivity.class, new Intent());
        AddPicView pics = form.findViewById(view_add_pic);
        // Clearing the grid leaves only the add tile, which after a layout pass has a width.
        pics.removeAllImges();
        shadowOf(Looper.getMainLooper()).idle();
        View add = pics.getChildAt(0);
        assertTrue(add.getWidth() > 0);
        int width = pics.getWidth() / 2;
        // Re-measuring at half the width and laying out again must give the add tile the width it
        // was just measured at.
        pics.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        pics.layout(pics.getLeft(), pics.getTop(), pics.getLeft() + width, pics.getTop() + pics.getMeasuredHeight());
        assertEquals(add.getMeasuredWidth(), add.getWidth());
    }

    @Test
    public void eachMissingInputGetsItsMessageInOrderAndNothingIsSent() {
        login("13900060001");
        Activity form = open(PublishAdvertActivity.class, new Intent());
        fill(form, day_price, ".", long_text, "."); // a number begun with its point
        click(form, option_view);
        assertEquals("请输入广告标题", toast());
        fill(form, advert_title_text, "检查", advert_location_text, "浦东新区");
        click(form, option_view);
        assertEquals("请设置地图定位", toast());
        mapPoint(form, null, null);
        // Four forms exceed the limit of three: the message shows, the picker stays open and
        // nothing is handed back.
        Activity picker = choose(form, medial_form_layout, 0, 1, 2, 3);
        assertEquals("媒体形式不能超过3个!", toast());
        assertFalse(picker.isFinishing());
        choose(form, medial_form_layout, 0);
        choose(form, regional_media_layout, 0);
        click(form, option_view);
        assertEquals("请上传媒体照片", toast());
        // with no network every upload fails: nothing is sent and the button works again
        addPhoto(form, "c");
        fill(form, keyword_text, "检查", contact_text, "钱", contact_way_text, "13912345678");
        click(form, status_radio_3);
        noNetwork(() -> {
            click(form, option_view);
            tap(dialogView(confirm_btn));
            // The toast is waited for inside the block, so the proxy stays in place until the
            // upload has failed.
            waitFor(() -> "没有图片上传成功！".equals(toast()));
        });
        assertTrue(form.findViewById(option_view).isEnabled());
        // Nothing reached the backend under review.
        assertTrue(adverts(1).isEmpty());
    }

    @Test
    public void leavingAHalfFilledFormKeepsADraftThatComesBackWithItsValues() {
        login("13900060002");
        Activity form = open(PublishAdvertActivity.class, new Intent());
        fill(form, advert_title_text, "半成品草稿", advert_location_text, "海淀区中关村", day_price, "8000");
        choose(form, medial_form_layout, 0, 2);
        click(form, status_radio_1);
        click(form, people_radio_0);
        addPhoto(form, "d");
        // the back key asks too, and the screen waits for the answer
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(form.isFinishing());
        // Cancel in the back-key popup keeps the form open.
        tap(popup().findViewById(cancel_btn));
        click(form, btn_back);
        // In the popup the back button opens, photo_btn is the choice that saves the draft, as the
        // toast confirms.
        tap(popup().findViewById(photo_btn));
        waitFor(form::isFinishing);
        assertEquals("已添加至草稿箱!", toast());

        ListView list = mine(draft_box_layou);
        assertEquals("半成品草稿", titleAt(list, 0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity again = next((Activity) list.getContext());
        // medial_type_view shows both chosen forms separated by a space, so the string has one
        // more word than there are ids; the price comes back as a decimal with a per-month unit.
        assertEquals("半成品草稿 海淀区中关村 户外大牌 地铁灯箱 已售 10万以下 8000.0元/月", texts(again, advert_title_text,
                advert_location_text, medial_type_view, media_status_view, media_people_view,
                media_price_view));
        // The saved photo comes back with the draft.
        assertEquals(1, ((AddPicView) again.findViewById(view_add_pic)).getImages().size());
    }

    @Test
    public void anEditedDraftIsPublishedAndLeavesTheDrafts() {
        login("13900060003");
        // The draft is given a location so the map opens at that saved point.
        advert("待完成草稿", 0, ",loaction:{latitude:39.921,longitude:116.443}");
        ListView list = mine(draft_box_layou);
        Activity rough = (Activity) list.getContext();
        child(rough, () -> list.performItemClick(list.getChildAt(0), 0, 0), form -> {
            // the stored choices go out again unless another is tapped
            ReqAdvertiseMentVO req = ((PublishAdvertActivity) form).getReqAdvertiseMentVO();
            // advert() set none of these fields, so 1, 2, 4 and 4 are what the draft or the form
            // supplies when nothing is tapped.
            assertEquals("1 2 4 4", join(req.getMediaState(), req.getLighting(), req.getVisitorFlowrate(), req.getTrafficeFlowrate()));
            // the map opens at the saved point; a searched address moves it
            mapPoint(form, null, "浦东新区世纪大道");
            choose(form, medial_form_layout, 1);
            choose(form, regional_media_layout, 0);
            addPhoto(form, "e");
            fill(form, keyword_text, "浦东", contact_text, "赵", contact_way_text, "13800138000");
            schedule(form, 12);
            publish(form);
        });
        // Once published, the item leaves the draft list, which shows no_data when empty.
        waitFor(() -> rough.findViewById(no_data).getVisibility() == View.VISIBLE);
        assertTrue(adverts(0).isEmpty());
        AdvertiseMentVO a = adverts(1).get(0);
        assertEquals("待完成草稿 浦东新区 候车亭", join(a.getTitle(), a.getLoaction().getTownName(), a.getMediaType().get(0).getName()));
    }

    @Test
    public void aListLeftWhileLoadingTakesItsProgressDialogAlong() {
        login("13900060006");
        stalled();
        // After stalled(), the list's load is not expected to finish, so its progress dialog is
        // still up when the activity is torn down.
        ActivityController<MyAdvertActivity> list = Robolectric.buildActivity(MyAdvertActivity.class, new Intent().putExtra("advert_type", 1)).setup();
        Dialog loading = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
        assertTrue(loading.isShowing());
        list.pause().stop().destroy();
        // Destroying the screen must dismiss the dialog it showed.
        assertFalse(loading.isShowing());
    }

    @Test
    public void aDraftIsDeletedAfterTheConfirmDialog() {
        login("13900060004");
        advert("草稿甲", 0, "");
        advert("草稿乙", 0, "");
        ListView list = mine(draft_box_layou);
        // The draft created last is listed first.
        assertEquals("草稿乙", titleAt(list, 0));
        list.getChildAt(0).findViewById(delete_button).performClick();
        tap(dialogView(confirm_btn));
        waitFor(() -> list.getChildCount() == 1);
        // Both the remaining row and the backend hold only the first draft.
        assertEquals("草稿甲 [草稿甲]", join(titleAt(list, 0), adverts(0).stream().map(AdvertiseMentVO::getTitle).collect(Collectors.toList())));
    }

    @Test
    public void twoDraftsDeletedBeforeTheFirstReplyAreTheTwoThatLeave() {
        login("13900060008");
        advert("草稿一", 0, "");
        advert("草稿二", 0, "");
        advert("草稿三", 0, "");
        ListView list = mine(draft_box_layou);
        assertEquals("草稿三", titleAt(list, 0));
        // Both deletions are made before any reply is handled, so rows 0 and 1 are the third and
        // second drafts; only the first draft may remain, although the list changes as the replies
        // arrive.
        for (int row : new int[] {0, 1}) {
            list.getChildAt(row).findViewById(delete_button).performClick();
            dialogView(confirm_btn).performClick(); // the looper doesn't run: no reply is handled yet
        }
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("草稿一 [草稿一]", join(titleAt(list, 0), adverts(0).stream().map(AdvertiseMentVO::getTitle).collect(Collectors.toList())));
    }

    @Test
    public void aDraftRowReusedForAnAdvertWithoutPictureOrAreasShowsNeither() {
        login("13900060009");
        advert("草稿", 0, "");
        ListView list = mine(draft_box_layou);
        // The first advert from queryTop is taken as the one with a picture that rebound needs for
        // row 0.
        AdvertiseMentVO pictured = reply((FormResponse<ListMode<AdvertiseMentVO>> r) -> new AdvertisementApi().queryTop(r)).getData().get(0);
        AdvertiseMentVO bare = new Gson().fromJson("{id:99,title:'无图'}", AdvertiseMentVO.class);
        View row = rebound(new RoughAdvertListAdapter(list.getContext(), Arrays.asList(pictured, bare)), list, advert_img_view);
        // The area text of the bare advert is empty, which leaves a trailing space after the
        // title.
        assertEquals("无图 ", texts(row, advert_title_view, advert_area_view));
    }

    /**
     * Binds row 0, whose item has a picture, and once the picture is in binds it again and at once reuses the row for
     * row 1, whose item has none, as a scrolling list does. The reused row shows the default picture; it is returned.
     */
    static View rebound(BaseAdapter adapter, ViewGroup parent, int pictureId) {
        View row = adapter.getView(0, null, parent);
        ImageView picture = row.findViewById(pictureId);
        waitFor(() -> isNot(picture, R.drawable.default_icon));
        // Binding row 0 again starts a second load of its picture, and reusing the row at once for
        // row 1 has to keep that load from landing on it.
        adapter.getView(0, row, parent);
        adapter.getView(1, row, parent);
        for (int i = 0; i < 25; i++) { // row 0's second load would have landed by now
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // After the waiting, the reused row still shows the default icon.
        assertFalse(isNot(picture, R.drawable.default_icon));
        return row;
    }

    static boolean isNot(ImageView view, int drawable) {
        // Compares the resource the current drawable was made from; a drawable loaded from the
        // network reports none, so it counts as not the default.
        return shadowOf(view.getDrawable()).getCreatedFromResId() != drawable;
    }

    @Test
    public void clearingTheDraftsLeavesTheRejectedAdverts() {
        login("13900060005");
        advert("草稿丙", 0, "");
        advert("草稿丁", 0, "");
        // A rejected advert, state 2, must survive clearing the drafts.
        advert("未通过", 2, "");
        ListView list = mine(draft_box_layou);
        click((Activity) list.getContext(), option_view);
        tap(dialogView(confirm_btn));
        waitFor(() -> list.getAdapter().getCount() == 0);
        // The backend keeps no drafts and keeps the one rejected advert.
        assertEquals("0 1", join(adverts(0).size(), adverts(2).size()));
    }
}
