package com.tw.almenex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.comm.AdvertisementApi;
import com.tw.almenex.comm.respentity.AdvertiseMentVO;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.comm.respentity.DistrictTypeVO;
import com.tw.almenex.custom.ConfirmDialog;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.custom.OnConfirmClickListener;
import com.tw.almenex.map.LatLonSearch;
import com.tw.almenex.map.SearchType;
import com.tw.almenex.network.FormResponse;
import com.tw.almenex.ui.AdvertMapActivity;
import com.tw.almenex.ui.RoughAdvertActivity;
import com.tw.beldelix.Utils;

import java.util.List;

/**
 * Advert rows with a delete button and a map link. The context must be a RoughAdvertActivity, and
 * confirmed deletes end in its removeItem(currentItem), the row of the deleted advert when its reply
 * comes.
 */
public class RoughAdvertListAdapter extends BaseAdapter {
	private LayoutInflater inFlater;
	private List<AdvertiseMentVO> list;
	private RoughAdvertActivity context; // view
	private int currentItem; // 当前删除的视图坐标（回复到达时该广告所在的行）

	public RoughAdvertListAdapter(Context context,
			List<AdvertiseMentVO> list) {
		inFlater = LayoutInflater.from(context);
		this.list = list;
		this.context = (RoughAdvertActivity) context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public void setDatas(List<AdvertiseMentVO> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inFlater.inflate(R.layout.advert_list_item_remove,
					null);
			viewHolder = new ViewHolder();
			viewHolder.advertImgView = (ImageView) convertView
					.findViewById(R.id.advert_img_view);
			viewHolder.advertTitleView = (TextView) convertView
					.findViewById(R.id.advert_title_view);
			viewHolder.advertAreaView = (TextView) convertView
					.findViewById(R.id.advert_area_view);
			viewHolder.mapLocation = (LinearLayout) convertView
					.findViewById(R.id.map_location);
			viewHolder.deleteButton = ((Button) convertView
					.findViewById(R.id.delete_button));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// recycled rows must open the map for the advert they currently show
		viewHolder.mapLocation.setOnClickListener(new MyOnClickListener(list.get(position)));
		// The reply looks up the advert's row itself, since an earlier delete may have moved it.
		viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(
				list.get(position), position));
		setViewItem(viewHolder, list.get(position));
		return convertView;
	}

	private void setViewItem(ViewHolder viewHolder,
			AdvertiseMentVO advertiseMentVO) {
		if (advertiseMentVO != null) {
			viewHolder.advertTitleView.setText(advertiseMentVO.getTitle());
			// District names are joined by single spaces; ["A","B","C"] gives "A B C". While
			// typeStr is still empty, the next name replaces it without a leading space. A null
			// list gives an empty area text.
			String typeStr = "";
			List<DistrictTypeVO> typeList = advertiseMentVO.getDistrictTypes();
			if (typeList != null) {
				for (DistrictTypeVO districtTypeVO : typeList) {
					if ("".equals(typeStr)) {
						typeStr = districtTypeVO.getName();
					} else {
						typeStr = typeStr + " " + districtTypeVO.getName();
					}
				}
			}
			viewHolder.advertAreaView.setText(typeStr);
			// The default icon first, so a recycled row never keeps the previous advert's picture.
			viewHolder.advertImgView.setImageResource(R.drawable.default_icon);
			if (!Utils.isEmptyStr(advertiseMentVO.getImage())) {
				// The image field holds paths separated by ';', and only the first is shown;
				// "a.jpg;b.jpg" displays a.jpg.
				String[] images = advertiseMentVO.getImage().split(";");
				Utils.displayImage("" + images[0], viewHolder.advertImgView);
			} else {
				// 没有图片：取消这一行上一条广告仍在加载的图片
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.advertImgView);
			}
		}
	}

	/**
	 * Every advert delete ends here. SUCCESS removes the row at currentItem, unless the
	 * advert is no longer listed (-1). Any other code or an error leaves the list unchanged and
	 * says so.
	 */
	FormResponse<CodeModel> response = new FormResponse<CodeModel>() {
		@Override
		public void onResponse(CodeModel response) {
			if (BaseActivity.SUCCESS == response.getSuccess()) {
				if (currentItem >= 0) {
					context.removeItem(currentItem);
				}
			} else {
				MyToast.makeText(context, "删除失败!", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			MyToast.makeText(context, context.getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
		}

	};

	static class ViewHolder {
		TextView advertTitleView; // 广告主标题
		TextView advertAreaView; // 投放区域
		ImageView advertImgView; // 广告主图片
		Button deleteButton;// 删除按钮
		LinearLayout mapLocation;
	}

	private class DeleteClickListener implements View.OnClickListener {
		private AdvertiseMentVO advertiseMentVO;
		private int index;

		public DeleteClickListener(AdvertiseMentVO advertiseMentVO, int index) {
			this.advertiseMentVO = advertiseMentVO;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			ConfirmDialog dialog = new ConfirmDialog(context,
					R.style.confirmDialog, new OnConfirmClickListener() {
						@Override
						public void onClick(String params) {
							AdvertisementApi advertisementApi = new AdvertisementApi();
							// The numeric id is sent as a string.
							advertisementApi.remove(
									String.valueOf(advertiseMentVO.getId()),
									new FormResponse<CodeModel>() {
										@Override
										public void onResponse(CodeModel reply) {
											// This advert's row now, whatever was deleted before.
											currentItem = list.indexOf(advertiseMentVO);
											response.onResponse(reply);
										}

										@Override
										public void onErrorResponse(VolleyError error) {
											response.onErrorResponse(error);
										}
									});
						}
					}, "是否删除广告信息?");
			dialog.show();
		}
	}
	
	class MyOnClickListener implements View.OnClickListener {
		private AdvertiseMentVO advertiseMentVO;

		public MyOnClickListener(AdvertiseMentVO advertiseMentVO) {
			this.advertiseMentVO = advertiseMentVO;
		}

		@Override
		public void onClick(View v) {
			// The map opens only when a location with a latitude exists; otherwise a toast
			// explains that no position is marked.
			if(advertiseMentVO.getLoaction()!=null&&advertiseMentVO.getLoaction().getLatitude()!=null){ 
				SearchType st = new LatLonSearch(advertiseMentVO.getLoaction().getLatitude(),advertiseMentVO.getLoaction().getLongitude());
				Intent intent = st.getIntent(context,AdvertMapActivity.class); 
				Bundle bundle = new Bundle();
				// The whole advert travels as a Serializable under "advertiseMentVO", so
				// AdvertMapActivity must read that same key.
				bundle.putSerializable("advertiseMentVO", advertiseMentVO); 
				intent.putExtras(bundle);
				context.startActivity(intent); 
			}else{
				MyToast.makeText(context, "当前广告没有标注位置,无法查看地图!",Toast.LENGTH_SHORT).show();
			}
		}
	}
}
