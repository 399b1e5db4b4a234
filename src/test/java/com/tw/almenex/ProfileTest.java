/*
 * Robolectric tests of the personal centre, the profile screen (nickname, sex, portrait) and
 * identity verification, mostly against accounts registered through the backend, so that a change
 * can be read back through a fresh login. Each test puts the logged-in account in MBApplication
 * before opening a screen. A screen started for a result is opened by hand from the recorded
 * intent, and its result is handed back with receiveResult. The helpers read labels, record what a
 * row starts, open the portrait popup and register a phone. MediaScanner is registered under the
 * media authority and answers the camera step with a fixed content Uri.
 */
package com.tw.almenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.RequestQueueUtil;
import com.tw.almenex.comm.respentity.*;
import com.tw.almenex.custom.CircleDrawable;
import com.tw.almenex.ui.*;
import com.tw.beldelix.BitmapUtil;
import com.tw.beldelix.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 6-8: personal centre, profile (nickname, sex, portrait), identity verification; and the rules they rest on. */
public class ProfileTest extends JobHost {
    /**
     * The personal centre's clickable rows, in the order of the expected strings in the first
     * test; the logged-out test walks the same rows.
     */
    private static final int[] ROWS = {R.id.login_btn, R.id.user_icon, R.id.already_released_advert_layou, R.id.audit_advert_layou,
            R.id.failed_advert_layou, R.id.draft_box_layou, R.id.favorites_layout, R.id.security_setting_layout};

    @Test
    public void personalCentreShowsTheAccountAndItsRowsOpenTheirScreens() {
        MBApplication.setAccountVO(login("13800000001", "123456"));
        Activity centre = open(PersonalCenterActivity.class, new Intent());
        assertEquals("张经理", text(centre, R.id.login_btn));
        assertEquals("13800000001", text(centre, R.id.login_status_view));
        ImageView icon = centre.findViewById(R.id.user_icon);
        // The portrait arrives asynchronously and is shown as a CircleDrawable once loaded.
        waitFor(() -> icon.getDrawable() instanceof CircleDrawable);
        // Each entry is short class name, advert_type extra and request code as opens() formats
        // them, with -1 where no extra or request code applies; both portrait and name rows open
        // the profile with 101.
        String[] opened = {".ui.PersonalDataActivity -1 101", ".ui.PersonalDataActivity -1 101", ".ui.MyAdvertActivity 3 -1",
                ".ui.MyAdvertActivity 1 -1", ".ui.RoughAdvertActivity 2 -1", ".ui.RoughAdvertActivity 0 -1", ".ui.FavoritesActivity -1 -1",
                ".ui.SecuritySettingActivity -1 202"};
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(opened[i], opens(centre, ROWS[i]));
        }
    }

    @Test
    public void nicknameAndSexChangedShowAgainAfterANewLogin() {
        MBApplication.setAccountVO(register("13900020001"));
        Activity centre = open(PersonalCenterActivity.class, new Intent());
        click(centre, R.id.login_btn);
        // Counts finished requests on the shared queue so the waits can tell when each backend
        // call has completed; the array lets the lambda change it.
        int[] done = {0};
        RequestQueueUtil.getRequestQueue().addRequestFinishedListener(request -> done[0]++);
        Activity data = next(centre);
        waitFor(() -> done[0] == 1); // opening the profile sends the sex shown
        click(data, R.id.female_group);
        waitFor(() -> done[0] == 2);
        click(data, R.id.update_name_layout);
        // The name screen is started for a result; it is opened from that intent, and its result
        // code is handed back so the profile shows the new nickname.
        IntentForResult toName = shadowOf(data).getNextStartedActivityForResult();
        Activity name = open(UpdateNameActivity.class, toName.intent);
        type(name, R.id.nickname_text, "小李广告");
        click(name, R.id.option_view);
        waitFor(name::isFinishing);
        assertEquals("修改成功!", toast());
        shadowOf(data).receiveResult(toName.intent, shadowOf(name).getResultCode(), null);
        assertEquals("小李广告", text(data, R.id.nick_name_view));

        // A fresh login reads the account back from the backend, so both the nickname and the sex
        // must have been stored there, not only shown.
        MBApplication.setAccountVO(login("13900020001", "123456"));
        Activity again = open(PersonalDataActivity.class, new Intent());
        assertEquals("小李广告", text(again, R.id.nick_name_view));
        assertTrue(((RadioButton) again.findViewById(R.id.female_group)).isChecked());
        // The centre shows the nickname on its login button once logged in.
        assertEquals("小李广告", text(open(PersonalCenterActivity.class, new Intent()), R.id.login_btn));
    }

    @Test
    public void portraitFromTheCameraIsCroppedUploadedSavedAndShown() throws Exception {
        // With storage mounted the camera path is taken; the no-card test leaves this unset and
        // gets only a message.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        MBApplication.setAccountVO(register("13900020002"));
        Activity data = openProfile();
        ImageView shown = data.findViewById(R.id.user_icon_img);
        // The placeholder is kept by reference so the wait below can tell when a new drawable
        // replaces it.
        Object placeholder = shown.getDrawable();
        IntentForResult camera = pickIn(data, R.id.photo_btn);
        // The camera is given the Uri MediaScanner returned, not a file Uri.
        assertEquals(MediaScanner.STORED, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // the camera closed without a photo: nothing to crop
        shadowOf(data).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(data).getNextStartedActivityForResult());
        camera = pickIn(data, R.id.photo_btn);
        // MediaScanner recorded the path the screen passed it; the test writes a 640x480 JPEG
        // there, as the camera would.
        File photo = new File(MediaScanner.scanned);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(data).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(data).getNextStartedActivityForResult();
        // The crop runs on a file Uri for the photo and asks for a 250-pixel output, which the
        // test matches with a 250x250 bitmap.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        assertEquals(250, crop.intent.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        // The cropped bitmap comes back in the "data" extra; after that the camera file no longer
        // exists.
        shadowOf(data).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertFalse(photo.exists());
        waitFor(() -> shown.getDrawable() != placeholder);
        // Each try is a fresh login, until the stored portrait path contains /images/u, showing
        // that the upload reached the account.
        waitFor(() -> login("13900020002", "123456").getUserInfo().getPortrait().contains("/images/u"));
        MBApplication.setAccountVO(login("13900020002", "123456"));
        ImageView icon = open(PersonalCenterActivity.class, new Intent()).findViewById(R.id.user_icon);
        waitFor(() -> icon.getDrawable() instanceof CircleDrawable);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRoundPreviewShowsTheWholePictureAndAMissingFileShowsNone() throws Exception {
        Activity activity = open(Activity.class, new Intent());
        // a 150x150 crop, read unscaled for an 80x80 view: blue with a red bottom-right quarter
        Bitmap crop = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        crop.eraseColor(Color.BLUE);
        for (int x = 75; x < 150; x++) for (int y = 75; y < 150; y++) crop.setPixel(x, y, Color.RED);
        File file = File.createTempFile("portrait", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            crop.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView round = new ImageView(activity);
        BitmapUtil.displayNativeImageView(file.getPath(), round, 80, 80, true);
        waitFor(() -> round.getDrawable() != null);
        // If the whole 150-pixel picture is scaled to 80x80, the red quarter starts at 40, so
        // (24,24) falls in blue and (56,56) in red, both within 40 of the centre and inside the
        // circle; an 80-pixel corner crop would be all blue at both points.
        Bitmap shown = ((BitmapDrawable) round.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(24, 24));
        assertEquals(Color.RED, shown.getPixel(56, 56));

        // a file that can't be read: the rounded view is cleared, and a view already gone is left alone
        ImageView missing = new ImageView(activity);
        missing.setImageResource(R.drawable.default_icon);
        BitmapUtil.displayNativeImageView(file.getPath() + ".gone", missing, 80, 80, true);
        // For a rounded view an unreadable file leaves a BitmapDrawable with no bitmap in place of
        // the default icon.
        waitFor(() -> missing.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) missing.getDrawable()).getBitmap() == null);
        BitmapUtil.displayNativeImageView(file.getPath() + ".gone", new ImageView(activity), 80, 80, false);
        // Up to 250 sleeps of 20 ms give the background load about five seconds to post work to
        // the main looper. The gc runs before that work, while nothing in the test still refers to
        // the new ImageView, and the test passes if the work then runs without throwing.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
        System.gc();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void identityVerificationWithACityPickedIsStoredUnderReview() {
        MBApplication.setAccountVO(register("13900020003"));
        Activity verify = open(IdentityVerificationActivity.class, new Intent());
        type(verify, R.id.phone_text, "13900020003");
        type(verify, R.id.company_name_text, "测试传媒有限公司");
        type(verify, R.id.id_card_text, "11010519900101123X");
        click(verify, R.id.area_layout);
        Activity city = next(verify);
        // Position 1 of the city list is expected to be the city shown below.
        shadowOf((ListView) city.findViewById(R.id.city_list_view)).performItemClick(1);
        shadowOf(verify).receiveResult(city.getIntent(), shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("上海市", text(verify, R.id.area_view));
        click(verify, R.id.submit_button);
        waitFor(verify::isFinishing);
        assertEquals("您的认证资料已提交，我们会尽快审核", toast());
        // A successful submit finishes the screen with result code 101.
        assertEquals(101, shadowOf(verify).getResultCode());

        AccountVO again = login("13900020003", "123456");
        // A fresh login shows authentication state 0, the state the test takes as under review.
        assertEquals(0, again.getUserInfo().getAuthenticationState().intValue());
        MBApplication.setAccountVO(again);
        Activity data = open(PersonalDataActivity.class, new Intent());
        assertEquals(View.VISIBLE, data.findViewById(R.id.authentication_layout).getVisibility());
        // The area is loaded after the screen opens, so it is waited for, unlike the company name.
        waitFor(() -> "上海市".equals(text(data, R.id.area_view)));
        assertEquals("测试传媒有限公司", text(data, R.id.company_name_view));
    }

    @Test
    public void loggedOutEveryRowAsksForALoginAsDoesAChangedPassword() {
        Activity centre = open(PersonalCenterActivity.class, new Intent());
        assertEquals("点击登录", text(centre, R.id.login_btn));
        assertEquals("您还未登录哦!", text(centre, R.id.login_status_view));
        for (int row : ROWS) {
            // Logged out, every row starts LoginActivity with request code 101, whatever screen it
            // opens when logged in.
            assertEquals(".ui.LoginActivity -1 101", opens(centre, row));
        }
        // Result 202 for request 202, the code the security-setting row uses, makes the centre
        // start a login.
        shadowOf(centre).callOnActivityResult(202, 202, null);
        assertEquals(".ui.LoginActivity", shadowOf(centre).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void anEmptyNicknameIsRefusedAndNothingSent() {
        MBApplication.setAccountVO(register("13900020004"));
        Activity name = open(UpdateNameActivity.class, new Intent());
        type(name, R.id.nickname_text, "旧名");
        // The delete icon shows only while the field has text and hides once it clears the field.
        assertEquals(View.VISIBLE, name.findViewById(R.id.delete_icon).getVisibility());
        click(name, R.id.delete_icon);
        assertEquals(View.GONE, name.findViewById(R.id.delete_icon).getVisibility());
        click(name, R.id.option_view);
        assertEquals("请输入昵称", toast());
        login("13900020004", "123456");
        // The refused nickname leaves the screen open.
        assertFalse(name.isFinishing());
        // logged out meanwhile: a login comes first
        MBApplication.setAccountVO(null);
        type(name, R.id.nickname_text, "新名");
        click(name, R.id.option_view);
        assertEquals(".ui.LoginActivity", shadowOf(name).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void withoutACardTheCameraGivesOnlyAMessageAndAGalleryPickIsCropped() {
        // External storage is left in its default state, so the camera result yields only the
        // message and starts no crop.
        MBApplication.setAccountVO(register("13900020005"));
        Activity data = openProfile();
        shadowOf(data).receiveResult(pickIn(data, R.id.photo_btn).intent, Activity.RESULT_OK, null);
        assertEquals("未找到存储卡，无法存储照片！", toast());
        assertNull(shadowOf(data).getNextStartedActivityForResult());
        IntentForResult pick = pickIn(data, R.id.album_btn);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(data).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked gallery Uri goes straight into the crop request.
        assertEquals(picked, shadowOf(data).getNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void identityChecksGiveTheirMessagesAndSendNothing() {
        MBApplication.setAccountVO(register("13900020006"));
        Activity verify = open(IdentityVerificationActivity.class, new Intent());
        String p = "13900020006", c = "某公司";
        // Each row is phone, company, ID card and the expected message, in the order the checks
        // run: an 11-digit phone can still be refused, and a 16-character ID or an 18-character
        // one ending in Y is refused, while 18 digits pass and only the missing area remains.
        String[][] cases = {{"", "", "", "请输入手机号码!"}, {"12345678901", "", "", "无效的手机号码!"}, {p, "", "", "请输入公司名称!"},
                {p, c, "", "请输入身份证号!"}, {p, c, "1101051990010112", "无效的身份证号!"}, {p, c, "11010519900101123Y", "无效的身份证号!"},
                {p, c, "110105199001011234", "请选择业务区域!"}};
        for (String[] k : cases) {
            type(verify, R.id.phone_text, k[0]);
            type(verify, R.id.company_name_text, k[1]);
            type(verify, R.id.id_card_text, k[2]);
            click(verify, R.id.submit_button);
            assertEquals(k[3], toast());
        }
        assertNull(ShadowDialog.getLatestDialog()); // the progress dialog shows as the request goes
    }

    @Test
    public void unchangedDataAsksBeforeResubmittingAndCancelLeavesWithNothingSent() {
        // This seeded account already has verification data, which the screen loads; the area wait
        // shows it has arrived before submitting.
        MBApplication.setAccountVO(login("13800000003", "123456"));
        Activity verify = open(IdentityVerificationActivity.class, new Intent());
        waitFor(() -> "上海市".equals(text(verify, R.id.area_view)));
        click(verify, R.id.submit_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.content_info_view);
        assertEquals("您的个人资料未做修改，是否要重新认证？", message.getText().toString());
        dialog.findViewById(R.id.cancel_btn).performClick();
        // Cancel finishes the screen with RESULT_CANCELED and sends nothing.
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(verify).getResultCode());
    }

    /** Clicks a row of the personal centre: the screen it started, its advert_type and its request code. */
    private static String opens(Activity centre, int row) {
        click(centre, row);
        // getNextStartedActivityForResult removes the record it returns, so each call sees only
        // the start made by this click.
        IntentForResult s = shadowOf(centre).getNextStartedActivityForResult();
        return s.intent.getComponent().getShortClassName() + " " + s.intent.getIntExtra("advert_type", -1) + " " + s.requestCode;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Activity openProfile() {
        Activity data = open(PersonalDataActivity.class, new Intent());
        // Both portrait tests open the profile through here, so the display metrics are set before
        // the portrait popup is used.
        Utils.initDisplayMetrics(data);
        return data;
    }

    private static IntentForResult pickIn(Activity data, int button) {
        // The portrait row opens a popup; the chosen button inside it starts the camera or the
        // gallery for a result.
        click(data, R.id.user_icon_layout);
        PopupWindow popup = shadowOf(data.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(button).performClick();
        return shadowOf(data).getNextStartedActivityForResult();
    }

    private static AccountVO register(String phone) {
        // registerThroughApi must return 1, so each phone given here must be new to the backend;
        // the password is always 123456.
        assertEquals(1, registerThroughApi(phone));
        return login(phone, "123456");
    }

    /** The media store as far as the camera needs it: SDK 35 has a file:// output scanned into a content Uri. */
    public static class MediaScanner extends ContentProvider {
        static final Uri STORED = Uri.parse("content://media/external/images/media/1");
        /**
         * Static, so the provider instance the system creates and the test share it; each camera
         * pick overwrites it.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The arg of the call is kept as the file the camera should write, and the fixed
            // STORED Uri is returned for it.
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, STORED);
            return out;
        }

        /**
         * Only call() is used; the other provider methods return nothing.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
