/*
 * Fetches every media location with one POST carrying no form fields. The request is built and
 * queued through the inherited createPostRequest and doRequest, and the result reaches the caller
 * only through its FormResponse.
 */
package com.tw.almenex.comm;

import com.google.gson.reflect.TypeToken;
import com.tw.almenex.comm.respentity.ListMode;
import com.tw.almenex.comm.respentity.MediaLoactionVO;
import com.tw.almenex.network.FormRequest;
import com.tw.almenex.network.FormResponse;

import java.util.HashMap;
import java.util.Map;

public class MediaLoactionApi extends Comm {
	/**
	 * @描述：查询所有媒体点位
	 */
	public void queryAll(FormResponse<ListMode<MediaLoactionVO>> response) {
		Map<String, String> params = new HashMap<String, String>();

		// The anonymous TypeToken subclass keeps the generic element type, which a plain class
		// literal would lose to erasure.
		FormRequest<ListMode<MediaLoactionVO>> request = createPostRequest(
				Constant.RequestUrl.MEDIA_LOCATION_QUERY_ALL, params, response,
				new TypeToken<ListMode<MediaLoactionVO>>() {
				}.getType());

		doRequest(request);
	}

}
