/*
 * Checks the update and settings flows against the backend. Opening the main screen finds a newer
 * version and offers it. Accepting the offer downloads the archive while a notification shows
 * progress, then opens the installer. The settings screen repeats the version check, remembers the
 * version it found, sends feedback, and dials the service number once the user confirms.
 */
package com.tw.almenex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.TextView;

import com.tw.almenex.ui.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

public class SettingsTest extends JobHost {

    @Test
    public void theVersionCheckOnStartOffersTheUpdateWhoseDownloadOpensTheInstaller() {
        // Starting the main screen alone triggers the version check, and the offer dialog comes up
        // without any click.
        open(MainActivity.class, new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("有新的版本是否更新?", text(offer, R.id.content_info_view));
        // the phone's package manager reads the downloaded archive as this app, signed with the same key
        Application app = RuntimeEnvironment.getApplication();
        Signature[] key = {new Signature("0a0b0c")};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = key;
        // The archive info is registered at the path the download writes to before the confirm
        // click, since the install step reads it as soon as the download ends.
        File apk = new File(app.getExternalCacheDir(), "media.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = key;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);

        offer.findViewById(R.id.confirm_btn).performClick();
        ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(R.layout.notify_down, notices.getNotification(100).contentView.getLayoutId());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file holds the whole archive the server sends, so nothing was cut short before the
        // installer was opened.
        assertEquals(62, apk.length());
        assertEquals(R.layout.dwon_finish, notices.getNotification(100).contentView.getLayoutId());
    }

    @Test
    public void settingsCheckTheVersionSendFeedbackAndDialUs() {
        Activity settings = open(SettingsActivity.class, new Intent());
        click(settings, R.id.last_version_layout);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("有新的版本是否更新?", text(ShadowDialog.getLatestDialog(), R.id.content_info_view));
        // Cancelling only closes the offer; the version found stays stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        // the next time the screen comes up it shows the version found
        assertEquals("1.1", ((TextView) open(SettingsActivity.class, new Intent()).findViewById(R.id.last_verison_view)).getText().toString());

        click(settings, R.id.feed_back_layout);
        Activity feedback = next(settings);
        type(feedback, R.id.phone_text, "17700010009"); // a newer range (17x)
        type(feedback, R.id.suggest_text, "地图上希望能按价格筛选");
        click(feedback, R.id.submit_button);
        // The feedback screen finishes itself once the server accepts the submission, and only
        // then is the success toast expected.
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功!", toast());

        click(settings, R.id.about_us_layout);
        Activity about = next(settings);
        click(about, R.id.call_tel_layout);
        // Tapping the phone row only asks for confirmation; nothing is started until confirm is
        // clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("4000-000-000", text(confirm, R.id.content_info_view));
        confirm.findViewById(R.id.confirm_btn).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in and places no call by itself.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000-000-000", dial.getDataString());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
