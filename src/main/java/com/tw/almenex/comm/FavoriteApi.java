/*
 * Manages favorite folders: creating and deleting a folder, listing a user's folders, listing the
 * ads in a folder, and adding or removing ads. Folder fields use the "favorite." prefix. Ad lists
 * are flattened into indexed keys favorite.advertisements[i].id, so a plain String map can carry
 * them. addItems alone reads shared state, taking the creator id from MBApplication's current
 * account. All calls are POSTs queued through Comm and answered through the FormResponse listener.
 */
package com.tw.almenex.comm;

import com.google.gson.reflect.TypeToken;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.comm.respentity.FavoriteVO;
import com.tw.almenex.comm.respentity.ListMode;
import com.tw.almenex.network.FormRequest;
import com.tw.almenex.network.FormResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteApi extends Comm {

    /**
     * 评信收藏创建
     */
    public void create(String name, String remark,
                       Integer loginUserID, FormResponse<CodeModel> spiceListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("favorite.name", name);
        params.put("favorite.remark", remark);
        // loginUserID is an Integer, so String.valueOf takes the Object overload; a null id is
        // sent as the text "null" rather than failing here.
        params.put("favorite.createdBy", String.valueOf(loginUserID));
        FormRequest<CodeModel> formRequest = createPostRequest(Constant.HOST + "appFavorite/favorite_create.do", params,
                spiceListener, new TypeToken<CodeModel>() {
        }.getType());
        doRequest(formRequest);
    }

    /**
     * 评信收藏删除（ID）
     *
     * @param id
     */
    public void remove(int id, FormResponse<CodeModel> spiceListener) {
        Map<String, String> params = new HashMap<String, String>();
        // Deletion is by folder id alone, sent under favorite.id.
        params.put("favorite.id", String.valueOf(id));
        FormRequest<CodeModel> formRequest = createPostRequest(Constant.HOST + "appFavorite/favorite_removeByID.do",
                params, spiceListener, new TypeToken<CodeModel>() {
        }.getType());
        doRequest(formRequest);
    }

    /**
     * 根据用户获取收藏夹列表
     *
     * @param id 用户ID
     */
    public void queryFavoritesByCreater(int id, FormResponse<ListMode<FavoriteVO>> spiceListener) {
        Map<String, String> params = new HashMap<String, String>();
        // 用户ID
        params.put("favorite.createdBy", String.valueOf(id));
        FormRequest<ListMode<FavoriteVO>> formRequest = createPostRequest(Constant.HOST + "appFavorite/favorite_queryFavoritesByCreater.do",
                params, spiceListener, new TypeToken<ListMode<FavoriteVO>>() {
        }.getType());
        doRequest(formRequest);
    }

    /**
     * 通过收藏夹id查询收藏广告
     *
     * @param id 收藏夹ID
     */
    public void queryItemsByFavoriteID(int id, FormResponse<ListMode<FavoriteVO>> spiceListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("favorite.id", String.valueOf(id));
        // Both listing calls parse into ListMode<FavoriteVO>, so a folder's items come back in the
        // same wrapper type as the folders themselves.
        FormRequest<ListMode<FavoriteVO>> formRequest = createPostRequest(
                Constant.HOST + "appFavorite/appFavorite/favorite_queryItemsByFavoriteID.do",
                params, spiceListener, new TypeToken<ListMode<FavoriteVO>>() {
        }.getType());
        doRequest(formRequest);
    }

    /**
     * 评信收藏夹删除广告
     *
     * @param id         收藏夹ID
     * @param adsIdLists 广告ID集合
     */
    public void removeItems(int id, List<Integer> adsIdLists, FormResponse<CodeModel> spiceListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("favorite.id", String.valueOf(id));
        // Indexes start at 0 and follow list order: ids [7, 9] become
        // favorite.advertisements[0].id=7 and favorite.advertisements[1].id=9. An empty list sends
        // only favorite.id, and a null list throws NullPointerException at size().
        for (int i = 0; i < adsIdLists.size(); i++) {
            // Each key embeds its index, so duplicate ids in the list still get separate keys and
            // none overwrite another in the map.
            params.put("favorite.advertisements[" + i + "].id",
                    String.valueOf(adsIdLists.get(i)));
        }
        FormRequest<CodeModel> formRequest = createPostRequest(Constant.HOST + "appFavorite/favorite_removeItems.do",
                params, spiceListener, new TypeToken<CodeModel>() {
        }.getType());

        doRequest(formRequest);
    }

    /**
     * 评信收藏添加广告
     *
     * @param favoriteID 收藏夹ID
     * @param adsIdLists 广告ID集合
     */
    public void addItems(int favoriteID, List<Integer> adsIdLists, FormResponse<CodeModel> spiceListener) {
        Map<String, String> params = new HashMap<String, String>();
        // The creator comes from MBApplication.getAccountVO(), not from a parameter. If that
        // returns null, this line throws NullPointerException before any request is built.
        params.put("favorite.createdBy", String.valueOf(MBApplication.getAccountVO().getAccountId()));
        params.put("favorite.id", String.valueOf(favoriteID));
        // Same indexed flattening as removeItems, so both endpoints receive the ad list in one
        // format.
        for (int i = 0; i < adsIdLists.size(); i++) {
            params.put("favorite.advertisements[" + i + "].id",
                    String.valueOf(adsIdLists.get(i)));
        }
        FormRequest<CodeModel> formRequest = createPostRequest(Constant.HOST + "appFavorite/favorite_addItems.do",
                params, spiceListener, new TypeToken<CodeModel>() {
        }.getType());

        doRequest(formRequest);
    }

}
