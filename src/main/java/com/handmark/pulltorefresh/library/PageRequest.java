package com.handmark.pulltorefresh.library;

import com.android.volley.VolleyError;
import com.tw.almenex.comm.respentity.PageModel;
import com.tw.almenex.network.FormResponse;

import java.util.List;

/**
 * Description:分页请求
 * 记录当前页码（从 1 开始），由 DoRequest 发出某一页的请求；每次返回先判断是否已到最后一页
 * （空页、比第一页短的页，或已取满 total 条），再交给页面自己的 response 处理。
 */
public class PageRequest<T> {

	private DoRequest<T> mDoRequest;

	private FormResponse<PageModel<T>> mResponse;

	//已取到的页码
	private int mPage;

	//第一页的条数，作为每页条数
	private int mPageSize;

	//已取到的条数
	private int mCount;

	private boolean mEnd;

	//当前等待返回的请求，为空表示没有请求在进行
	private PageResponse mCurrent;

	public PageRequest(DoRequest<T> doRequest, FormResponse<PageModel<T>> response) {
		mDoRequest = doRequest;
		mResponse = response;
	}

	/**
	 * @描述：从第一页重新请求
	 */
	public void init() {
		mPage = 0;
		mCount = 0;
		mEnd = false;
		request(1);
	}

	/**
	 * @描述：请求下一页，已到最后一页或有请求在进行时不请求
	 */
	public void next() {
		if (!mEnd && mCurrent == null) {
			request(mPage + 1);
		}
	}

	/**
	 * @描述：是否已到最后一页
	 */
	public boolean isEnd() {
		return mEnd;
	}

	private void request(int page) {
		mCurrent = new PageResponse(page);
		mDoRequest.doRequest(page, mCurrent);
	}

	/**
	 * 某一页的返回；被 init() 替换掉的旧请求的返回不再处理
	 */
	private class PageResponse implements FormResponse<PageModel<T>> {

		private int page;

		PageResponse(int page) {
			this.page = page;
		}

		@Override
		public void onResponse(PageModel<T> response) {
			if (this != mCurrent) {
				return;
			}
			mCurrent = null;
			List<T> data = response.getData();
			int size = data == null ? 0 : data.size();
			if (page == 1) {
				mPageSize = size;
			}
			mPage = page;
			mCount += size;
			mEnd = size == 0 || size < mPageSize || mCount >= response.getTotal();
			mResponse.onResponse(response);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (this != mCurrent) {
				return;
			}
			mCurrent = null;
			mResponse.onErrorResponse(error);
		}
	}

	/**
	 * 发出某一页的请求
	 */
	public interface DoRequest<T> {

		void doRequest(int page, FormResponse<PageModel<T>> response);
	}
}
