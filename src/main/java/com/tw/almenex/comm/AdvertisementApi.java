/*
 * Issues the advertisement requests: the caller's own ads, filtered search, top ads, batch
 * removal, release, modification, page-view counting and per-city counts. The query and publish
 * methods send whatever map their request entity's getParams() builds, while the others assemble
 * small maps themselves. Every call is a POST through Comm.createPostRequest and doRequest. A Gson
 * TypeToken picks the reply wrapper: PageModel for paged lists, ListMode for plain lists,
 * CodeModel for status-only replies and DataMode for a single value. Results arrive only through
 * the FormResponse listener.
 */
package com.tw.almenex.comm;

import com.google.gson.reflect.TypeToken;
import com.tw.almenex.comm.reqentity.ReqAdvertisConditions;
import com.tw.almenex.comm.reqentity.ReqAdvertiseMentVO;
import com.tw.almenex.comm.reqentity.ReqSearchConditions;
import com.tw.almenex.comm.respentity.AdvertiseMentVO;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.comm.respentity.DataMode;
import com.tw.almenex.comm.respentity.ListMode;
import com.tw.almenex.comm.respentity.PageModel;
import com.tw.almenex.network.FormRequest;
import com.tw.almenex.network.FormResponse;

import java.util.HashMap;
import java.util.Map;

public class AdvertisementApi extends Comm {

    /**
     * 我的发布
     *
     * @param reqAdvertisConditions 查询条件
     * @param spiceListener
     */
    public void queryByCreater(ReqAdvertisConditions reqAdvertisConditions,
                               FormResponse<PageModel<AdvertiseMentVO>> spiceListener) {
        // Parameters come entirely from reqAdvertisConditions.getParams(), so paging and filter
        // fields must already be set on that object. A null argument throws NullPointerException
        // here, before anything is queued.
        FormRequest<PageModel<AdvertiseMentVO>> formRequest = createPostRequest(Constant.HOST + "appAdvertisement/advertisement_queryByCreater.do", reqAdvertisConditions
                .getParams(), spiceListener, new TypeToken<PageModel<AdvertiseMentVO>>() {
        }.getType());
        doRequest(formRequest);
    }

    /**
     * 根据条件筛选
     *
     * @param reqSearchConditions
     * @param spiceListener
     */
    public void queryByConditions(ReqSearchConditions reqSearchConditions,
                                  FormResponse<PageModel<AdvertiseMentVO>> spiceListener) {
        // Same shape as queryByCreater, but sent to the conditions endpoint with a
        // ReqSearchConditions map; both parse into PageModel<AdvertiseMentVO>.
        FormRequest<PageModel<AdvertiseMentVO>> formRequest = createPostRequest(Constant.HOST + "appAdvertisement/advertisement_queryByConditions.do",
                reqSearchConditions.getParams(), spiceListener, new TypeToken<PageModel<AdvertiseMentVO>>() {
        }.getType());
        doRequest(formRequest);
    }

    /**
     * 查询置顶广告
     */
    public void queryTop(FormResponse<ListMode<AdvertiseMentVO>> spiceListener) {
        // No filters are needed, so an empty map is passed rather than null, which keeps the
        // params argument non-null for FormRequest.
        FormRequest<ListMode<AdvertiseMentVO>> formRequest = createPostRequest(
                Constant.HOST + "appAdvertisement/advertisement_queryTop.do", new HashMap<String, String>(), spiceListener,
                new TypeToken<ListMode<AdvertiseMentVO>>() {
                }.getType());
        doRequest(formRequest);
    }

    /**
     * 批量删除广告信息
     * 多个id以,隔开
     */
    public void remove(String ids, FormResponse<CodeModel> spiceListener) {
        Map<String, String> params = new HashMap<String, String>();
        // 多个id以,隔开
        params.put("ids", ids);
        // ids is forwarded untouched, with no splitting, trimming or checks here; for ads 5 and 8
        // the caller passes "5,8".
        FormRequest<CodeModel> formRequest = createPostRequest(Constant.HOST + "appAdvertisement/advertisement_remove.do", params,
                spiceListener, new TypeToken<CodeModel>() {
        }.getType());
        doRequest(formRequest);
    }

    /**
     * 广告发布
     *
     * @param reqAdvertisementVO 广告实体
     * @param spiceListener
     */
    public void release(ReqAdvertiseMentVO reqAdvertisementVO,
                        FormResponse<CodeModel> spiceListener) {
        // release and modify send the same entity type with identical handling; only the endpoint
        // differs, so everything that separates a new ad from an edit lies in getParams() and the
        // URL.
        FormRequest<CodeModel> formRequest = createPostRequest(Constant.HOST
                + "appAdvertisement/advertisement_release.do",
                reqAdvertisementVO.getParams(), spiceListener,
                new TypeToken<CodeModel>() {
                }.getType());
        doRequest(formRequest);
    }

    /**
     * 广告修改
     *
     * @param reqAdvertisementVO 广告实体
     * @param spiceListener
     */
    public void modify(ReqAdvertiseMentVO reqAdvertisementVO,
                       FormResponse<CodeModel> spiceListener) {
        FormRequest<CodeModel> formRequest = createPostRequest(Constant.HOST
                + "appAdvertisement/advertisement_modify.do",
                reqAdvertisementVO.getParams(), spiceListener,
                new TypeToken<CodeModel>() {
                }.getType());
        doRequest(formRequest);
    }

    /**
     * 统计广告浏览次数
     *
     * @param advertisementId 广告id
     * @param spiceListener
     */
    public void modifyPageView(int advertisementId, FormResponse<CodeModel> spiceListener) {
        Map<String, String> params = new HashMap<String, String>();
        // The ad id goes under info.id, so 17 is sent as "17".
        params.put("info.id", String.valueOf(advertisementId));
        FormRequest<CodeModel> formRequest = createPostRequest(Constant.HOST + "appAdvertisement/advertisement_modifyPageView.do", params,
                spiceListener, new TypeToken<CodeModel>() {
        }.getType());
        doRequest(formRequest);
    }

    /**
     * 获取城市广告数量
     *
     * @param cityName  城市名
     * @param spiceListener
     */
    public void queryCountByConditions(String cityName,
                                       FormResponse<DataMode<Integer>> spiceListener) {
        Map<String, String> params = new HashMap<String, String>();
        // The key info.loaction.cityName is sent exactly as spelled here; any change to it changes
        // the request.
        params.put("info.loaction.cityName", cityName);
        // The fixed state "3" equals Constant.RELEASED_ADVERT, so this method only asks about
        // released ads; other states cannot be requested through it.
        params.put("info.releaseState", "3");
        // DataMode<Integer> carries the count as a single boxed Integer.
        FormRequest<DataMode<Integer>> formRequest = createPostRequest(Constant.HOST
                + "appAdvertisement/advertisement_queryCountByConditions.do", params,
                spiceListener,
                new TypeToken<DataMode<Integer>>() {
                }.getType());
        doRequest(formRequest);
    }
}
