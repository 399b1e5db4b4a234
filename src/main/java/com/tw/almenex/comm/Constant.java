/*
 * Holds app-wide constants: screen indices, advertisement states, password-flow modes, news types,
 * the server base URL and endpoint URLs built from it. Fields in an interface are implicitly
 * public, static and final, so the values are fixed once the interface is initialised. The base
 * URL is read from the almenex.host system property, with a built-in default. Every RequestUrl
 * string is HOST plus a relative path, so changing the host moves all of those endpoints together.
 */
package com.tw.almenex.comm;

/**
 * Groups reuse the same numbers: 1 is CENTER, AUDIT_ADVERT, FORGET_PASSWORD and HOT_NEWS at once,
 * so an int only has meaning together with the group it came from.
 */
public interface Constant {

    //主页
    public int HOME = 0;
    //我的空间
    public int CENTER = 1;
    //我的设置
    public int SETTING = 2;

    /*
    * 广告状态变量
    * */
    public int DRAFT_ADVERT = 0;
    /**
     * The advertisement states run 0 to 3, starting from DRAFT_ADVERT. RELEASED_ADVERT's 3 matches
     * the literal "3" that AdvertisementApi.queryCountByConditions sends as info.releaseState.
     */
    public int AUDIT_ADVERT = 1;
    public int NO_PASS_ADVERT = 2;
    public int RELEASED_ADVERT = 3;


    /*
    * 忘记密码 -> 获取验证码
    * */
    public int FORGET_PASSWORD = 1;

    /*
    *修改密码 -> 手机密码
    * */
    public int RESET_PASSWORD = 2;

    /**
     * News types start at 1, not 0.
     */
    public int HOT_NEWS = 1;
    public int INDUSTRY_NEWS = 2;

    /**
     * The property is read once, when Constant is initialised, so almenex.host must be set before
     * any code touches Constant; later changes are ignored. Every path is appended with no
     * separator, so the value must end with '/'.
     */
    public static final String HOST=System.getProperty("almenex.host", "http://www.backend.example/OutdoorMedia/");
    public static final String  IMAGE_HOST="";

    /**
     * Member types of an interface are implicitly public and static, so these are reached as
     * Constant.RequestUrl.NAME and fixed when RequestUrl initialises from HOST. Most Api classes
     * build the same URLs inline from Constant.HOST instead, so editing a path here does not
     * change those calls.
     */
    interface RequestUrl{
        //用户登录
        public static final String USER_LOGIN = HOST+"appUser/account_login.do";
        //请求消息
        public static final String NEW_QUERY_BY_TYPE = HOST + "appNews/news_queryByType.do";
        //请求新闻详情
        public static final String NEW_DETAILS = HOST + "appNews/news_queryNewsByidApp.do";
        //请求最热新闻
        public static final String NEW_QUERY_HOT_NEWS = HOST + "appNews/news/news_queryHotNews.do";
        //获取用户信息
        public static final String ACCOUNT_QUERY_ACCOUNT_BY_ID = HOST + "appUser/account_queryAccountByID.do";
        //根据城市获取信息 预览
        public static final String ADVERTISEMENT_QUERY_COUNT_BY_CONDITIONS = HOST + "appAdvertisement/advertisement_queryCountByConditions.do";
        //获取所有广告类型
        public static final String  MEDIA_TYPE_QUERY_ALL = HOST + "template/mediaType_queryAll.do";
        //获取所有媒体位置
        public static final String  MEDIA_LOCATION_QUERY_ALL = HOST + "template/mediaLoaction_queryAll.do";
        //获取所有多区县
        public static final String  DISTRICT_TYPE_QUERY_ALL = HOST + "template/districtType_queryAll.do";
        //广告下架
        public static final String  ADVERTISEMENT_REMOVE = HOST + "appAdvertisement/advertisement_remove.do";
        //广告添加
        public static final String  ADVERTISEMENT_RELEASE = HOST + "appAdvertisement/advertisement_release.do";
        //广告修改
        public static final String  ADVERTISEMENT_MODIFY = HOST + "appAdvertisement/advertisement_modify.do";
        //广告浏览次数+1
        public static final String  ADVERTISEMENT_MODIFY_PAGE_VIEW = HOST + "appAdvertisement/advertisement_modifyPageView.do";
        //查询置顶广告
        public static final String  ADVERTISEMENT_QUERY_TOP = HOST + "appAdvertisement/advertisement_queryTop.do";
        //根据条件筛选
        public static final String  ADVERTISEMENT_QUERY_BY_CONDITIONS = HOST + "appAdvertisement/advertisement_queryByConditions.do";
        //我的发布（草稿，审核中，未通过...）
        public static final String  ADVERTISEMENT_QUERY_BY_CREATE = HOST + "appAdvertisement/advertisement_queryByCreater.do";
        //评信收藏创建
        public static final String FAVORITE_CREATE = HOST + "appFavorite/favorite_create.do";
        //根据用户获取收藏夹列表
        public static final String FAVORITE_QUERY_FAVORITES_BY_CREATER = HOST + "appFavorite/favorite_queryFavoritesByCreater.do";
        //通过收藏夹id查询收藏广告
        public static final String FAVORITE_QUERY_ITEMS_BY_FAVORITE_ID = HOST + "appFavorite/appFavorite/favorite_queryItemsByFavoriteID.do";
        //评信收藏删除（ID）
        public static final String FAVORITE_REMOVE = HOST + "appFavorite/favorite_removeByID.do";
        //评信收藏添加广告
        public static final String FAVORITE_ADD_ITEMS = HOST + "appFavorite/favorite_addItems.do";
        //评信收藏夹删除广告
        public static final String FAVORITE_REMOVE_ITEMS = HOST + "appFavorite/favorite_removeItems.do";
        //图片上传
        public static final String UPLOAD_IMAGE = HOST + "components/fileUpload_singleImageUpload.do";
        //邮箱校验
        public static final String USER_INFO_IS_VALID_EMAIL = HOST + "appUser/userInfo_isValidEmail.do";
        //个人资料修改
        public static final String USER_INFO_MODIFY_USER_INFO = HOST + "appUser/userInfo_modifyUserInfo.do";
        //手机校验
        public static final String ACCOUNT_IS_VALID_PHONE = HOST + "appUser/account_isValidPhone.do";
        //获取验证码
        public static final String ACCOUNT_CAPTCHA = HOST + "appUser/account_captcha.do";
        //修改密码
        public static final String ACCOUNT_MODIFY_PASSWORD = HOST + "appUser/account_modifyPassword.do";
        //注册
        public static final String ACCOUNT_REGIST = HOST + "appUser/account_regist.do";
        //实名认证
        public static final String AUTHENTICATION_EXECUTE = HOST + "appAuthentication/authentication_execute.do";
        //根据ID查询实名认证信息
        public static final String AUTHENTICATION_QUERY_AUTHENTICATION_BY_ACCOUNT_ID = HOST + "appAuthentication/authentication_queryAuthenticationByAccountID.do";
        //提交反馈信息
        public static final String SUGGESTION_SUGGEST = HOST + "appSuggestion/suggestion_suggest.do";
        //Push token
        public static final String PUSH_EXECUTE = HOST + "appPush/push_execute.do";
        //版本信息
        public static final String VERSION_EXECUTE = HOST + "version/version_execute.do";
        //下载APK
        public static final String DOWN_LOAD_APK = HOST + "app/media.apk";
        //演示视频
        public static final String VIDEO_URL = HOST + "app/video.jsp";
    }

    /**
     * An absolute storage directory ending in '/', so a file name can be appended directly.
     */
    public static final String FILE_PATH = "/sdcard/media/";

}
