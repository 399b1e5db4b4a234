/*
 * Shows the signed-in account's nickname, account name and circular portrait, or a sign-in prompt
 * when there is no account, and sends each menu row to its screen. The header button, the icon and
 * every menu row first check MBApplication.getAccountVO(). With no account they open LoginActivity
 * for request 101; with one they open the matching screen. Because onResume re-runs initData, the
 * header shows what the shared account holds each time a launched screen returns. The back key
 * must be pressed twice within three seconds to end the process.
 */
package com.tw.almenex.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.Constant;
import com.tw.almenex.custom.CircleDrawable;
import com.tw.beldelix.Utils;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout alreadyReleasedAdvertLayou;
    private LinearLayout auditAdvertLayou;
    private LinearLayout failedAdvertLayou;
    private LinearLayout draftBoxLayou;
    private LinearLayout favoritesLayout;
    private LinearLayout securitySettingLayout;
    private Button loginBtn;
    private ImageView userIcon;
    private TextView loginStatusView;
    /**
     * Time of the last back press that did not end the process. Starting at 0 means the first
     * press is always more than 3000 ms after it, so that press only shows the toast.
     */
    private long firstBackTimeMills = 0;

    public PersonalCenterActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        // Only binds the views here; initData needs them bound and runs from onResume, which
        // follows onCreate.
        initView();
    }

    /**
     * Both branches set the button text and status text, so signing out and returning resets the
     * header. In the signed-in branch an empty portrait leaves userIcon showing whatever it showed
     * before.
     */
    private void initData(){
        if(null != MBApplication.getAccountVO()){
            loginBtn.setText(MBApplication.getAccountVO().getUserInfo().getNickname());
            loginStatusView.setText(MBApplication.getAccountVO().getAccount());
            if(!Utils.isEmptyStr(MBApplication.getAccountVO().getUserInfo().getPortrait())) {
                // Caches in memory and on disc. The custom displayer wraps the loaded bitmap in a
                // CircleDrawable instead of setting it directly, so the portrait appears circular.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisc(true)
                        .displayer(new BitmapDisplayer() {
                            public Bitmap display(Bitmap bmp, ImageAware imageAware, LoadedFrom loadedFrom) {
                                imageAware.setImageDrawable(new CircleDrawable(bmp, 0));
                                return bmp;
                            }
                        })
                        .build();
                Utils.displayImage(MBApplication.getAccountVO().getUserInfo().getPortrait(), userIcon, options);
            }
        }else{
            // Signed-out state: fixed prompt texts and the bundled default icon.
            loginBtn.setText("点击登录");
            loginStatusView.setText("您还未登录哦!");
            userIcon.setImageResource(R.drawable.icon_zlytx);
        }
    }

    @Override
    public void onResume(){
        // Runs before super.onResume, on first display and on every return from Login,
        // PersonalData or the other launched screens. This is how the header picks up account
        // changes.
        initData();
        super.onResume();
    }

    /**
     * Every row, the login button and the icon share this activity as click listener.
     * loginStatusView is only a label and gets none.
     */
    private void initView(){
        alreadyReleasedAdvertLayou = findView(R.id.already_released_advert_layou);
        alreadyReleasedAdvertLayou.setOnClickListener(this);

        auditAdvertLayou = findView(R.id.audit_advert_layou);
        auditAdvertLayou.setOnClickListener(this);

        failedAdvertLayou = findView(R.id.failed_advert_layou);
        failedAdvertLayou.setOnClickListener(this);

        draftBoxLayou = findView(R.id.draft_box_layou);
        draftBoxLayou.setOnClickListener(this);

        favoritesLayout = findView(R.id.favorites_layout);
        favoritesLayout.setOnClickListener(this);

        securitySettingLayout = findView(R.id.security_setting_layout);
        securitySettingLayout.setOnClickListener(this);

        loginBtn = findView(R.id.login_btn);
        loginBtn.setOnClickListener(this);

        userIcon = findView(R.id.user_icon);
        userIcon.setOnClickListener(this);

        loginStatusView = findView(R.id.login_status_view);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Login button and icon lead to PersonalDataActivity, the advert rows lead to
        // MyAdvertActivity or RoughAdvertActivity, and the other rows lead to favorites or
        // security settings. Without an account every case opens LoginActivity with request 101
        // instead.
        switch(v.getId()){
            case R.id.login_btn:
                if(null == MBApplication.getAccountVO()){
                    intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 101);
                }else{
                    intent = new Intent(this, PersonalDataActivity.class);
                    startActivityForResult(intent, 101);
                }
                break;

            case R.id.user_icon:
                if(null == MBApplication.getAccountVO()){
                    intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 101);
                }else{
                    intent = new Intent(this, PersonalDataActivity.class);
                    startActivityForResult(intent, 101);
                }
                break;

            case R.id.already_released_advert_layou:
                if(null == MBApplication.getAccountVO()){
                    intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 101);
                }else{
                    intent = new Intent(this, MyAdvertActivity.class);
                    // Released and under-audit rows open the same activity; only the advert_type
                    // extra tells them apart.
                    intent.putExtra("advert_type", Constant.RELEASED_ADVERT);
                    startActivity(intent);
                }
                break;
            case R.id.audit_advert_layou:
                if(null == MBApplication.getAccountVO()){
                    intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 101);
                }else{
                    intent = new Intent(this, MyAdvertActivity.class);
                    intent.putExtra("advert_type", Constant.AUDIT_ADVERT);
                    startActivity(intent);
                }
                break;
            case R.id.failed_advert_layou:
                if(null == MBApplication.getAccountVO()){
                    intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 101);
                }else{
                    // Not-passed and draft rows likewise share RoughAdvertActivity and differ only
                    // in advert_type.
                    intent = new Intent(this, RoughAdvertActivity.class);
                    intent.putExtra("advert_type", Constant.NO_PASS_ADVERT);
                    startActivity(intent);
                }
                break;
            case R.id.draft_box_layou:
                if(null == MBApplication.getAccountVO()){
                    intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 101);
                }else{
                    intent = new Intent(this, RoughAdvertActivity.class);
                    intent.putExtra("advert_type", Constant.DRAFT_ADVERT);
                    startActivity(intent);
                }
                break;
            case R.id.favorites_layout:
                if(null == MBApplication.getAccountVO()){
                    intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 101);
                }else{
                    intent = new Intent(this, FavoritesActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.security_setting_layout:
                if(null == MBApplication.getAccountVO()){
                    intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 101);
                }else{
                    intent = new Intent(this, SecuritySettingActivity.class);
                    // Request 202 lets onActivityResult react when security settings returns
                    // result 202.
                    startActivityForResult(intent, 202);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only the pair request 202 with result 202 does something here: it opens the login screen
        // with request 101. Header text is refreshed by onResume, not here.
        if (101 == requestCode &&
                101 == resultCode) {
        } else if (202 == requestCode &&
                202 == resultCode) {
            //登录页面
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; every other key falls through to the superclass.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                long secondBackTimeMills = System.currentTimeMillis();
                // Example: presses at 10,000 ms and 12,500 ms differ by 2,500, which is under
                // 3000, so the process exits. A second press at 14,000 ms differs by 4,000, so the
                // toast shows again and the timer restarts.
                if (secondBackTimeMills - firstBackTimeMills < 3000) {
                    System.exit(0);
                } else { // 如果两次按键时间间隔不小于3000毫秒，则不退出
                    Toast.makeText(PersonalCenterActivity.this, "再按一次退出程序",
                            Toast.LENGTH_SHORT).show();
                    firstBackTimeMills = secondBackTimeMills;// 更新firstBackTimeMills
                    // Consumes the press so the superclass does not close the activity.
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
