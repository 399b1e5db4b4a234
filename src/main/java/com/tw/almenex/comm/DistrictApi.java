/*
 * Loads the three-level region hierarchy: all provinces, the cities of a province and the towns of
 * a city. Each step takes the id picked at the level above, so callers fetch provinces first, then
 * cities by province id, then towns by city id. Replies are parsed straight into a List of the
 * matching VO type, with no wrapper model around it.
 */
package com.tw.almenex.comm;

import com.google.gson.reflect.TypeToken;
import com.tw.almenex.comm.respentity.CityVO;
import com.tw.almenex.comm.respentity.ProvinceVO;
import com.tw.almenex.comm.respentity.TownVO;
import com.tw.almenex.network.FormRequest;
import com.tw.almenex.network.FormResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistrictApi extends Comm {

    /**
     * 获取省列表
     */
    public void getProvinceList(FormResponse<List<ProvinceVO>> spiceListener) {
        // Provinces take no filter, so an empty non-null map is sent.
        FormRequest<List<ProvinceVO>> formRequest = createPostRequest(Constant.HOST + "template/province_queryAll.do", new HashMap<String, String>()
                , spiceListener, new TypeToken<List<ProvinceVO>>() {
        }.getType());
        doRequest(formRequest);
    }

    /**
     * 获取市
     *
     * @param spiceListener
     */
    public void getCityList(int provinceId, FormResponse<List<CityVO>> spiceListener) {
        Map<String, String> params = new HashMap<String, String>();
        // The key is province.id, without the "info." prefix used by the account calls; province 3
        // is sent as province.id=3.
        params.put("province.id", String.valueOf(provinceId));
        FormRequest<List<CityVO>> formRequest = createPostRequest(Constant.HOST + "template/city_queryByProvince.do", params
                , spiceListener, new TypeToken<List<CityVO>>() {
        }.getType());
        doRequest(formRequest);
    }

    /**
     * 获取区
     *
     * @param spiceListener
     */
    public void getDistrictList(int cityId, FormResponse<List<TownVO>> spiceListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city.id", String.valueOf(cityId));
        // The city id goes under city.id, and the reply is parsed as List<TownVO>.
        FormRequest<List<TownVO>> formRequest = createPostRequest(Constant.HOST + "template/town_queryByCity.do", params
                , spiceListener, new TypeToken<List<TownVO>>() {
        }.getType());
        doRequest(formRequest);

    }
}
