/*
 * Shows and edits the signed-in user's profile: nickname, email, sex and portrait. When the
 * account's authentication state is not -1, it also shows the phone, company, ID card and city
 * fetched from the server. onCreate binds the views before initData copies
 * MBApplication.getAccountVO() into accountVO, whose account ID every later request uses. Changing
 * the sex radio sends modifySex, and a successful reply writes the sex back into the shared
 * account. The portrait flow is PhotoMode, then camera or gallery, then the system crop, then
 * save, show and upload through ImageApi, then modifyPortrait. Only a successful modifyPortrait
 * stores the uploaded value in the account.
 */
package com.tw.almenex.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.AuthenticationApi;
import com.tw.almenex.comm.ImageApi;
import com.tw.almenex.comm.UserInfoApi;
import com.tw.almenex.comm.respentity.AccountVO;
import com.tw.almenex.comm.respentity.AuthenticationInfoVO;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.comm.respentity.DataMode;
import com.tw.almenex.comm.respentity.ImageModel;
import com.tw.almenex.custom.CircleDrawable;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.network.FormResponse;
import com.tw.beldelix.BitmapUtil;
import com.tw.beldelix.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private LinearLayout btnBack;
    private LinearLayout bindEmailLayout;
    private LinearLayout updateNameLayout;
    private LinearLayout userIconLayout;
    private ImageView userIconImg;
    private TextView nickNameView;
    private RadioGroup sexgroup;
    private TextView emailView;
    private TextView phoneView;
    private TextView companyNameView;
    private TextView idCardView;
    private TextView areaView;

    private LinearLayout phoneLayout;
    private LinearLayout companyLayout;
    private LinearLayout idCardLayout;
    private LinearLayout areaLayout;
    private LinearLayout authenticationLayout;
    private RadioButton manGroup, femaleGroup;
    private LayoutInflater inflater;
    /**
     * The activity's own window view. It is used only as the parent and anchor of the PhotoMode
     * popup.
     */
    private View mView;
    /* 头像名称 */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Last sex sent to the server, 0 for man and 1 otherwise. The modifySex response reads it when
     * the reply arrives.
     */
    private int sex;
    /**
     * Set only by the camera branch of onActivityResult; the crop branch deletes this file after
     * the crop succeeds.
     */
    private File tempFile;
    /**
     * Local reference to the shared account, refreshed after successful edits. updateSex and the
     * upload listener read its account ID, so both rely on it being non-null.
     */
    private AccountVO accountVO;
    /**
     * The uploaded portrait; written into the account only once the server accepts it.
     */
    private String portrait;
    /* 请求识别码 */
    private static final int PHOTO_REQUEST_CAMERA = 1;    // 拍照
    /**
     * Photo request codes 1–3 share onActivityResult with 202 and 303, so they must stay distinct
     * from those.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;    // 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;    // 结果

    public PersonalDataActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        inflater = LayoutInflater.from(this);
        mView = getWindow().getDecorView();
        initView();
        // Must follow initView: it writes into the bound views, and checking a radio button there
        // can trigger the sex listener set in initView.
        initData();
    }

    private void initData(){
        // With no account, nothing is filled in and every view keeps its layout default.
        accountVO = MBApplication.getAccountVO();
        if(null != accountVO){
            nickNameView.setText(accountVO.getUserInfo().getNickname());
            emailView.setText(accountVO.getUserInfo().getEmail());
            // Sex 0 checks the man button and any other value checks the female button. This
            // mirrors updateSex, which sends 0 only for man_group.
            if(0 == accountVO.getUserInfo().getSex().intValue()){
                manGroup.setChecked(true);
            }else{
                femaleGroup.setChecked(true);
            }

            // -1 means no authentication record to show. Any other state reveals the section and
            // asks the server for its details.
            if(-1 != accountVO.getUserInfo().getAuthenticationState().intValue()){
                authenticationLayout.setVisibility(View.VISIBLE);
                AuthenticationApi authenticationApi = new AuthenticationApi();
                authenticationApi.queryAuthenticationByAccountID(accountVO.getAccountId(), getAuthenResponse);
            }
            if(!Utils.isEmptyStr(accountVO.getUserInfo().getPortrait())) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisc(true)
                        .displayer(new BitmapDisplayer() {
                            public Bitmap display(Bitmap bmp, ImageAware imageAware, LoadedFrom loadedFrom) {
                                imageAware.setImageDrawable(new CircleDrawable(bmp, 0));
                                return bmp;
                            }
                        })
                        .build();
                Utils.displayImage(accountVO.getUserInfo().getPortrait(), userIconImg, options);
            }
        }
    }

    private void initView() {

        tv_title = findView(R.id.tv_title);
        tv_title.setText("个人资料");
        btnBack = findView(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        bindEmailLayout = findView(R.id.bind_email_layout);
        bindEmailLayout.setOnClickListener(this);

        updateNameLayout = findView(R.id.update_name_layout);
        updateNameLayout.setOnClickListener(this);

        userIconLayout = findView(R.id.user_icon_layout);
        userIconLayout.setOnClickListener(this);

        userIconImg = findView(R.id.user_icon_img);

        nickNameView = findView(R.id.nick_name_view);
        emailView = findView(R.id.email_view);
        phoneView = findView(R.id.phone_view);
        companyNameView = findView(R.id.company_name_view);
        idCardView = findView(R.id.id_card_view);
        areaView = findView(R.id.area_view);

        sexgroup = findView(R.id.sex_group);
        manGroup = findView(R.id.man_group);
        femaleGroup = findView(R.id.female_group);
        authenticationLayout = findView(R.id.authentication_layout);

        // Fires on every change of the checked button, including a setChecked in initData that
        // changes the selection, so each change sends modifySex.
        sexgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateSex();
            }
        });

        phoneLayout = findView(R.id.phone_layout);
        companyLayout = findView(R.id.company_layout);
        idCardLayout = findView(R.id.id_card_layout);
        areaLayout = findView(R.id.area_layout);
        phoneLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        idCardLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_back:
                // Result code 101 is the value the caller's onActivityResult matches for this
                // request.
                setResult(101);
                finish();
                break;

            case R.id.bind_email_layout://绑定邮箱
                intent = new Intent(this, BindingEmailActivity.class);
                // Request 202 is shared with the identity-verification screen. A 101 result from
                // either one re-reads the email.
                startActivityForResult(intent, 202);
                break;

            case R.id.update_name_layout:
                intent = new Intent(this, UpdateNameActivity.class);
                // Request 303 with result 101 re-reads the nickname.
                startActivityForResult(intent, 303);
                break;

            case R.id.user_icon_layout: //头像
                initPhoneMode();
                break;

            case R.id.phone_layout: //手机号码
                // Phone, company, ID card and area rows all open the same identity-verification
                // screen.
                checkIdentityVerification();
                break;

            case R.id.company_layout: //公司名称
                checkIdentityVerification();
                break;

            case R.id.id_card_layout: //身份证号
                checkIdentityVerification();
                break;

            case R.id.area_layout: //地区
                checkIdentityVerification();
                break;
        }
    }

    private void checkIdentityVerification(){
        Intent intent;
        intent = new Intent(this, IdentityVerificationActivity.class);
        startActivityForResult(intent, 202);
    }

    private void updateSex(){
        // Any checked id other than man_group gives 1. Example: no selection, where the id is -1,
        // also sends 1.
        if(sexgroup.getCheckedRadioButtonId() != R.id.man_group){
            sex = 1;
        } else{
            sex = 0;
        }
        UserInfoApi userInfoApi = new UserInfoApi();
        userInfoApi.modifySex(accountVO.getAccountId(), sex, response);
    }

    private void initPhoneMode() {

        // PhotoMode reports "1" for the camera and "2" for the album; other strings are ignored.
        PhotoMode photoMode = new PhotoMode(this, mView, new PhotoMode.OnPublicCommentClickListener() {
            @Override
            public void onClick(String comment) {
                if ("1".equals(comment)) {
                    // 调用系统的拍照功能
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 如果有sd卡
                    if (hasSdcard()) {
                        // Points the camera at the fixed external file that the camera branch of
                        // onActivityResult reads back. Without a mounted card no output path is
                        // given.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), PHOTO_FILE_NAME)));
                    }
                    startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                } else if ("2".equals(comment)) {
                    // 调用相册
                    Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(picture, PHOTO_REQUEST_GALLERY);
                }
            }
        });
        // Anchored to the bottom of the decor view held in mView.
        photoMode.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result counts only when a photo was taken. The crop reads the file at the fixed
        // external-storage path.
        if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) { // 如果是拍照
            // 判断sd卡是否存在
            if (hasSdcard()) {
                // Rebuilds the same path passed to the camera as EXTRA_OUTPUT, so the crop starts
                // from the photo just taken.
                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                startPhotoZoom(Uri.fromFile(tempFile));
            } else {
                MyToast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) { // 从相册中选择
            // The result code is not checked here. A cancelled pick returns null data, and this
            // test skips it.
            if (data != null) {
                Uri uri = data.getData();
                startPhotoZoom(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) { // 截取的输出照片
            if (data != null) {
                // The crop returns its bitmap in the "data" extra because startPhotoZoom sets
                // return-data to true.
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    // Saves the cropped bitmap under PHOTO_FILE_NAME. The display and the upload
                    // both read it back from /sdcard/media/temp_photo.jpg.
                    Utils.saveImg(bitmap, PHOTO_FILE_NAME);
                    // tempFile is non-null only after a camera capture, so a gallery pick with no
                    // earlier photo skips the delete.
                    if (tempFile != null) //删除相机拍摄保存的图片
                        tempFile.delete();
                    // Shows the local crop at once, at 80 by 80, before the upload finishes.
                    BitmapUtil.displayNativeImageView("/sdcard/media/" + PHOTO_FILE_NAME, userIconImg, 80, 80, true);
                    List<String> files = new ArrayList<String>();
                    files.add("/sdcard/media/" + PHOTO_FILE_NAME);
                    ImageApi imageApi = new ImageApi();
                    // Upload outcome goes to mUploadUserIconListener, which then asks the server
                    // to change the portrait.
                    imageApi.uploadFiles(files, mUploadUserIconListener);
                }
            }
        } else if(202 == requestCode &&
                101 == resultCode){
            // Request 202 with result 101 comes from either email binding or identity
            // verification; both re-read the account and show its email.
            accountVO = MBApplication.getAccountVO();
            emailView.setText(accountVO.getUserInfo().getEmail());
        } else if(303 == requestCode &&
                101 == resultCode){
            accountVO = MBApplication.getAccountVO();
            nickNameView.setText(accountVO.getUserInfo().getNickname());
        }
    }

    /**
     * Fills the four verification views only when the reply's success flag equals SUCCESS; the
     * area view shows the location's city name.
     */
    FormResponse<DataMode<AuthenticationInfoVO>> getAuthenResponse = new FormResponse<DataMode<AuthenticationInfoVO>>() {
        @Override
        public void onResponse(DataMode<AuthenticationInfoVO> response){
            if(SUCCESS == response.getSuccess()){
                AuthenticationInfoVO vo = response.getData();
                phoneView.setText(vo.getPhone());
                companyNameView.setText(vo.getCompany());
                idCardView.setText(vo.getIdentityCard());
                areaView.setText(vo.getLocation().getCityName());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error){

        }
    };

    /**
     * Reply to modifySex sent by updateSex.
     */
    FormResponse<CodeModel> response = new FormResponse<CodeModel>() {
        @Override
        public void onResponse(CodeModel response){
            if(SUCCESS == response.getSuccess()) {
                // Writes the current value of the sex field into the shared account, then
                // refreshes accountVO from it.
                MBApplication.getAccountVO().getUserInfo().setSex(sex);
                accountVO = MBApplication.getAccountVO();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error){

        }
    };

    //上传图片监听器
    private ImageApi.UploadListener mUploadUserIconListener = new ImageApi.UploadListener() {
        @Override
        public void uploadSuccess(ImageModel imageModel) {
            // Kept in the field so modifyPortraitResponse can apply it once the server confirms
            // the change.
            portrait = imageModel.getData();
            UserInfoApi userInfoApi = new UserInfoApi();
            userInfoApi.modifyPortrait(accountVO.getAccountId(), imageModel.getData(), modifyPortraitResponse);
        }

        @Override
        public void uploadFail(String msg, String path) {
            MyToast.makeText(PersonalDataActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void uploadFinish() {
        }
    };

    /**
     * Reply to modifyPortrait sent after a successful upload.
     */
    FormResponse<CodeModel> modifyPortraitResponse = new FormResponse<CodeModel>(){

        @Override
        public void onResponse(CodeModel response){
            if(SUCCESS == response.getSuccess()) {
                // Only a confirmed change updates the account's portrait; on failure the account
                // keeps its previous value and a toast shows.
                accountVO.getUserInfo().setPortrait(portrait);
            }else{
                MyToast.makeText(PersonalDataActivity.this, "头像修改失败!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Transport-level failure shows the shared network-error string.
            MyToast.makeText(PersonalDataActivity.this, getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
        }
    };

    //裁剪图片方法实现
    public void startPhotoZoom(Uri uri) {
        // System crop intent. Its extras ask for a 1:1 square of 250 by 250 returned as a bitmap
        // in the result, which the PHOTO_REQUEST_CUT branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        // Without this the "data" extra read in onActivityResult would be absent, and the crop
        // branch would do nothing.
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    /*
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        // True only when the state is exactly MEDIA_MOUNTED; a read-only mounted card gives false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
