/*
 * Drives the favourites screens end to end against the backend that JobHost starts. Each test logs
 * in a fresh account, then opens activities, types and taps on real views. It checks both what the
 * screen shows and what the backend holds, asking FavoriteApi directly. Activities that a screen
 * starts are built with next, and a finished child's result goes back to its parent through backTo
 * so the parent's list reloads. Where a test is not about creating a folder, folderWith sets the
 * folder up straight through the API.
 */
package com.tw.almenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tw.almenex.adapter.CollectAdvertListAdapter;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.AdvertisementApi;
import com.tw.almenex.comm.FavoriteApi;
import com.tw.almenex.comm.respentity.*;
import com.tw.almenex.network.FormResponse;
import com.tw.almenex.ui.*;
import com.tw.beldelix.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class FavoritesTest extends JobHost {
    /**
     * Counts the accounts registered so far in this run. login pre-increments it because it
     * asserts the registration returns 1, so every call needs a phone number not used before.
     */
    private static int phones;

    @Test
    public void createAFolderFromTheFolderList() {
        login();
        Activity favorites = open(FavoritesActivity.class, new Intent());
        // The empty view showing means the first folder query has come back with nothing, so the
        // add button is used only after the screen has loaded.
        waitFor(() -> favorites.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        click(favorites, R.id.add_btn);
        // next builds the screen the add button started, from the very intent it was started with.
        Activity create = next(favorites);
        type(create, R.id.group_name_text, "路边大牌");
        type(create, R.id.remark_text, "朝阳区");
        click(create, R.id.option_view);
        // The screen finishes only once the backend has replied, so the success toast is read
        // after that.
        waitFor(create::isFinishing);
        assertEquals("创建成功!", toast());
        // The two activities were built separately, so the child's result reaches the list only
        // through backTo; the wait below shows the list then queries again.
        backTo(favorites, create);
        waitFor(() -> rows(favorites).getChildCount() == 1);
        // rowText joins the name, count and remark views, so a folder with no adverts yet reads as
        // its name, (0), then its remark.
        assertEquals("路边大牌(0)朝阳区", rowText(favorites, 0));
        // The backend is asked as well, so the check does not rest only on what the list rendered.
        FavoriteVO folder = folders().get(0);
        assertEquals("路边大牌", folder.getName());
        assertEquals("朝阳区", folder.getRemark());
    }

    @Test
    public void addAnAdvertFromItsDetailsMakingTheFolderOnTheWay() {
        login();
        AdvertiseMentVO advert = topAdvert();
        // The details screen takes the advert as a serializable extra under advertiseMentVO.
        Activity details = open(AdvertDetailsActivity.class, new Intent().putExtra("advertiseMentVO", advert));
        click(details, R.id.collection_view);
        Activity choice = next(details);
        // A new account has no folders, so the chooser first shows its empty view and offers to
        // create one.
        waitFor(() -> choice.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        click(choice, R.id.create_group);
        Activity create = next(choice);
        type(create, R.id.group_name_text, "待选");
        click(create, R.id.option_view);
        waitFor(create::isFinishing);
        backTo(choice, create);
        waitFor(() -> rows(choice).getChildCount() == 1);
        // tap sends a real down and up pair through the list, so the row's own touch handling
        // ticks the folder.
        tap(rows(choice), rows(choice).getChildAt(0));
        click(choice, R.id.option_view);
        waitFor(choice::isFinishing);
        assertEquals("收藏成功!", toast());
        // The only folder's first advert must be the one from the details screen, which proves the
        // chooser saved to the ticked folder.
        assertEquals(advert.getId(), folders().get(0).getAdvertisements().get(0).getId());
    }

    @Test
    public void tickedFoldersStayTickedAndChosenWhenTheirRowsAreReused() {
        login();
        AdvertiseMentVO advert = topAdvert();
        for (String name : new String[] {"甲", "乙", "丙"}) {
            // The three folders are made through the API before the chooser opens, so it lists
            // them when it loads. name is a fresh variable on each pass, which lets the lambda
            // capture it.
            reply((FormResponse<CodeModel> r) -> new FavoriteApi().create(name, "", MBApplication.getAccountVO().getAccountId(), r));
        }
        Activity choice = open(ChoiceFavoritesActivity.class, new Intent().putExtra("advertiseMentVO", advert));
        ListView list = rows(choice);
        waitFor(() -> list.getChildCount() == 3);
        View row = list.getChildAt(0);
        CheckBox box = row.findViewById(R.id.name_radio_button);
        // Ticks the first folder through a real tap on its row.
        tap(list, row);
        // the list scrolls and reuses the ticked row for the third folder, which is then ticked too
        list.getAdapter().getView(2, row, list);
        // Bound to the third folder, which was never ticked, the reused view's box must show that
        // folder's own unticked state.
        assertFalse(box.isChecked());
        // Clicking the rebound row now ticks the third folder.
        row.performClick();
        // Binding the same view back to the first folder must bring its tick back, so a tick
        // belongs to the folder and not to the view.
        list.getAdapter().getView(0, row, list);
        assertTrue(box.isChecked());
        click(choice, R.id.option_view);
        waitFor(choice::isFinishing);
        // The expected list assumes the backend returns folders in the order they were made: the
        // first and third hold the advert, the middle one does not.
        assertEquals("[1, 0, 1]", folders().stream().map(f -> f.getAdvertisements().size()).collect(Collectors.toList()).toString());
    }

    @Test
    public void seeTheAdvertInTheFolderAndOpenItsDetailsOrMap() {
        login();
        // folderWith makes the folder and adds the advert through the API, then returns the same
        // advert for the checks below.
        AdvertiseMentVO advert = folderWith(topAdvert());
        Activity favorites = open(FavoritesActivity.class, new Intent());
        waitFor(() -> rows(favorites).getChildCount() == 1);
        // The folder holds one advert, so the count reads (1).
        assertEquals("夹子(1)备注", rowText(favorites, 0));
        tap(rows(favorites), rows(favorites).getChildAt(0));
        Activity folder = next(favorites);
        assertEquals("夹子", ((TextView) folder.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("备注:备注", ((TextView) folder.findViewById(R.id.favorites_remark)).getText().toString());
        waitFor(() -> rows(folder).getChildCount() == 1);
        View row = rows(folder).getChildAt(0);
        assertEquals(advert.getTitle(), ((TextView) row.findViewById(R.id.advert_title_view)).getText().toString());
        tap(rows(folder), row);
        Activity details = next(folder);
        assertEquals(advert.getTitle(), ((TextView) details.findViewById(R.id.advert_title_view)).getText().toString());
        // getNextStartedActivity hands out started intents oldest first, and next already took the
        // details intent, so this one is the map's.
        tap(rows(folder), row.findViewById(R.id.map_location));
        Intent map = shadowOf(folder).getNextStartedActivity();
        assertEquals(AdvertMapActivity.class.getName(), map.getComponent().getClassName());
        // The latitude travels as a double extra named lat; a missing extra would give the default
        // 0.
        assertEquals(advert.getLoaction().getLatitude(), map.getDoubleExtra("lat", 0), 1e-9);
    }

    @Test
    public void removeAnAdvertFromTheFolderAndTheCountFollows() {
        login();
        folderWith(topAdvert());
        Activity favorites = open(FavoritesActivity.class, new Intent());
        waitFor(() -> rows(favorites).getChildCount() == 1);
        tap(rows(favorites), rows(favorites).getChildAt(0));
        Activity folder = next(favorites);
        waitFor(() -> rows(folder).getChildCount() == 1);
        // The question checked is the one for an advert, not the one for a folder.
        swipeAndDelete(folder, "是否删除收藏的广告?");
        waitFor(() -> rows(folder).getChildCount() == 0);
        assertTrue(folders().get(0).getAdvertisements().isEmpty());
        // Going back finishes the folder screen, and backTo then hands whatever result it set to
        // the folder list.
        folder.onBackPressed();
        backTo(favorites, folder);
        // The list reloads asynchronously, so the test waits until the count reads (0).
        waitFor(() -> rowText(favorites, 0).equals("夹子(0)备注"));
    }

    @Test
    public void aFolderRowReusedForAnAdvertWithoutPictureOrAreasShowsNeither() {
        login();
        folderWith(topAdvert());
        Activity adverts = open(FavoritesAdvertActivity.class, new Intent().putExtra("favoriteVO", folders().get(0)));
        // Gson reads this lenient JSON, with unquoted names and single quotes, into an advert that
        // has only an id and a title, so it has no picture and no areas.
        AdvertiseMentVO bare = new Gson().fromJson("{id:99,title:'无图'}", AdvertiseMentVO.class);
        // The adapter gets a full advert first and the bare one second, so a row built for one can
        // be reused for the other.
        View row = PublishTest.rebound(new CollectAdvertListAdapter(adverts, Arrays.asList(topAdvert(), bare)), rows(adverts), R.id.advert_img_view);
        // For the bare advert the area text must be empty, which leaves only the title.
        assertEquals("无图 ", PublishTest.texts(row, R.id.advert_title_view, R.id.advert_area_view));
    }

    @Test
    public void deleteAFolderBySwipingItsRowOpen() {
        login();
        folderWith(topAdvert());
        Activity favorites = open(FavoritesActivity.class, new Intent());
        waitFor(() -> rows(favorites).getChildCount() == 1);
        // The confirmation asked here is the one for a folder, not the one for an advert.
        swipeAndDelete(favorites, "是否删除收藏夹?");
        waitFor(() -> rows(favorites).getChildCount() == 0);
        assertTrue(folders().isEmpty());
    }

    @Test
    public void anEmptyNameOrNoTickedFolderIsRefused() {
        login();
        Activity create = open(CreateFavoritesActivity.class, new Intent());
        // With an empty name the screen refuses at once: a toast, the button still enabled and the
        // screen still open.
        click(create, R.id.option_view);
        assertEquals("请输入组名!", toast());
        assertTrue(create.findViewById(R.id.option_view).isEnabled());
        assertFalse(create.isFinishing());
        // a name of blanks passes the screen's check but the server refuses it
        type(create, R.id.group_name_text, "  ");
        click(create, R.id.option_view);
        // The blank name does reach the backend, so the failure toast comes only after its reply;
        // hence the wait.
        waitFor(() -> "创建失败!".equals(toast()));
        assertTrue(create.findViewById(R.id.option_view).isEnabled());
        assertFalse(create.isFinishing());
        assertTrue(folders().isEmpty());
        // The second half needs a folder that already holds the advert: the chooser opens with one
        // folder and nothing ticked.
        folderWith(topAdvert());
        Activity choice = open(ChoiceFavoritesActivity.class, new Intent().putExtra("advertiseMentVO", topAdvert()));
        waitFor(() -> rows(choice).getChildCount() == 1);
        // Confirming with nothing ticked is refused at once with a toast.
        click(choice, R.id.option_view);
        assertEquals("请选择收藏夹", toast());
        assertFalse(choice.isFinishing());
        // The counts show nothing was created or added by the refused confirm.
        assertEquals(1, folders().size());
        assertEquals(1, folders().get(0).getAdvertisements().size());
    }

    // --- helpers ---

    /** A fresh account, registered and logged in through the app's AccountApi. */
    private static void login() {
        Utils.initDisplayMetrics(open(Activity.class, new Intent())); // as MainActivity does on start
        // The counter fills the last four digits with leading zeros, so the first login in a run
        // uses the prefix followed by 0001.
        String phone = String.format("1390005%04d", ++phones);
        assertEquals(1, registerThroughApi(phone));
        // The account is stored where the screens read it, and JobHost clears it after each test.
        MBApplication.setAccountVO(login(phone, "123456"));
    }

    private static AdvertiseMentVO topAdvert() {
        // Takes the first of the backend's top adverts; an empty top list would fail here with an
        // index error.
        return reply((FormResponse<ListMode<AdvertiseMentVO>> r) -> new AdvertisementApi().queryTop(r)).getData().get(0);
    }

    private static List<FavoriteVO> folders() {
        // The id is read into a local before the call, so the lambda captures a fixed value.
        int me = MBApplication.getAccountVO().getAccountId();
        return reply((FormResponse<ListMode<FavoriteVO>> r) -> new FavoriteApi().queryFavoritesByCreater(me, r)).getData();
    }

    /** A folder "夹子" (remark "备注") holding the advert, made through the API. */
    private static AdvertiseMentVO folderWith(AdvertiseMentVO advert) {
        // The reply to create is not checked. The next line relies on this being the account's
        // only folder, because it takes the first one.
        reply((FormResponse<CodeModel> r) -> new FavoriteApi().create("夹子", "备注", MBApplication.getAccountVO().getAccountId(), r));
        int id = folders().get(0).getId();
        // Adds just this advert as a one-element list, and requires the reply's success to be 1.
        assertEquals(1, reply((FormResponse<CodeModel> r) -> new FavoriteApi().addItems(id, Collections.singletonList(advert.getId()), r)).getSuccess());
        return advert;
    }

    /** Hands the finished child's result to its parent, as the system would. */
    private static void backTo(Activity parent, Activity child) {
        // The request is rebuilt from the parent and the child's class, so the parent's
        // onActivityResult receives the child's result code and data.
        Intent request = new Intent(parent, child.getClass());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static ListView rows(Activity activity) {
        // Every list screen used here, folders included, holds its list under the advert_list id.
        return activity.findViewById(R.id.advert_list);
    }

    private static String rowText(Activity activity, int position) {
        View row = rows(activity).getChildAt(position);
        // The empty string turns the first CharSequence into a String, so the three texts are
        // joined as text.
        return ((TextView) row.findViewById(R.id.name_view)).getText() + "" + ((TextView) row.findViewById(R.id.number_view)).getText()
                + ((TextView) row.findViewById(R.id.desc_view)).getText();
    }

    /** Swipes the first row left, taps the delete button it reveals, and confirms the dialog. */
    private static void swipeAndDelete(Activity activity, String question) {
        ListView list = rows(activity);
        View row = list.getChildAt(0);
        // The swipe starts 20 px in from the list's right edge at the row's vertical middle and
        // drags 200 px left in two moves.
        float x = list.getWidth() - 20, y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 40, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 200, y);
        touch(list, MotionEvent.ACTION_UP, x - 200, y);
        // A positive scrollX shows the row slid open, so its delete button can now be reached.
        assertTrue(row.getScrollX() > 0);
        tap(list, row.findViewById(R.id.delete_button));
        // The confirmation is the dialog shown most recently.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.content_info_view)).getText().toString());
        dialog.findViewById(R.id.confirm_btn).performClick();
    }

    /** A finger tap on the view, delivered through the list as the screen would receive it. */
    private static void tap(ListView list, View target) {
        int[] at = new int[2], origin = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Converts the target's window position into list coordinates and aims at its centre. For
        // example, a target at window x 100, 60 px wide, inside a list at x 40 gives x 100 - 40 +
        // 30 = 90.
        float x = at[0] - origin[0] + target.getWidth() / 2f, y = at[1] - origin[1] + target.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        // Moves the main looper's clock on by 500 ms, so handlers posted with a delay after the up
        // event run before the test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same and meta state is 0. The event is recycled after
        // dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
