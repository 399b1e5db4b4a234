/*
 * Binds FavoriteVO folders to rows showing name, remark and advert count, each with a delete
 * button. A delete click opens a ConfirmDialog, and confirming it calls FavoriteApi.remove with
 * the folder id. The reply first sets currentItem to the folder's current index in list, then
 * hands the reply to the shared response handler, which asks the FavoritesActivity to drop that
 * row. The activity and this adapter share that row index through currentItem.
 */
package com.tw.almenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.comm.FavoriteApi;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.comm.respentity.FavoriteVO;
import com.tw.almenex.custom.ConfirmDialog;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.custom.OnConfirmClickListener;
import com.tw.almenex.network.FormResponse;
import com.tw.almenex.ui.FavoritesActivity;

import java.util.List;

public class FavoritesListAdapter extends BaseAdapter {
	private LayoutInflater inFlater;
	private List<FavoriteVO> list;
	private FavoritesActivity  context; // view
	private int currentItem;  //当前删除的视图坐标（回复到达时该收藏夹所在的行）
	
	public FavoritesListAdapter(Context context, List<FavoriteVO> list) {
		inFlater = LayoutInflater.from(context);
		this.list = list;
		// The cast throws ClassCastException for any other Context type, and the delete handler
		// depends on this activity's removeItem.
		this.context =(FavoritesActivity)context;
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
	 
	/**
	 * Only the list reference is swapped, so the caller has to call notifyDataSetChanged before
	 * the ListView shows the new rows.
	 */
	public void setDatas(List<FavoriteVO> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a brand-new row inflates favorites_list_item and caches its four child views in a
		// ViewHolder tag; a recycled row reads them back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inFlater.inflate(R.layout.favorites_list_item, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name_view);
			viewHolder.descView = (TextView) convertView
					.findViewById(R.id.desc_view);
			viewHolder.numberView = (TextView) convertView.findViewById(R.id.number_view);
			viewHolder.deleteButton = ((Button) convertView.findViewById(R.id.delete_button));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A fresh listener is attached on every bind, so a recycled row's button deletes the
		// folder that row now shows, not the one it showed before.
		viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(list.get(position),position));
		setViewItem(viewHolder, list.get(position));
		return convertView;
	}

	private void setViewItem(ViewHolder viewHolder, FavoriteVO favoriteVO) {
		if (favoriteVO != null) {
			int size = 0;
			// A null advertisement list counts as zero, so the count reads "(0)"; a folder with
			// three adverts shows "(3)".
			if(favoriteVO.getAdvertisements()!=null){
				size = favoriteVO.getAdvertisements().size();
			}
			viewHolder.nameView.setText(favoriteVO.getName());
			viewHolder.numberView.setText("("+size+")");
			viewHolder.descView.setText(favoriteVO.getRemark());
		}
	}

	/**
	 * Every delete request ends here. On SUCCESS it removes the row at currentItem, the
	 * deleted folder's row when its reply came (-1 when no longer listed: nothing to remove). Any
	 * other code or an error leaves the row and says so.
	 */
	FormResponse<CodeModel> response  = new FormResponse<CodeModel>(){
		@Override
		public void onResponse(CodeModel response) {
			if(BaseActivity.SUCCESS == response.getSuccess()){
				if(currentItem >= 0){
					context.removeItem(currentItem);
				}
			}else{
				MyToast.makeText(context, "删除失败!", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			MyToast.makeText(context, context.getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
		}
		
	};
	 
	static class ViewHolder {
		TextView nameView; // 收藏夹名称
		TextView descView; //收藏夹描述
		TextView numberView; //广告个数
		Button deleteButton;//删除按钮
	}
	
	/**
	 * Captures the folder shown when the row was bound, so the confirm dialog and the later reply
	 * both refer to that folder even after the row view is recycled.
	 */
	private class DeleteClickListener implements View.OnClickListener {
		private FavoriteVO favoriteVO;
		private int index;

		public DeleteClickListener(FavoriteVO favoriteVO,int index) {
			this.favoriteVO = favoriteVO;
			this.index = index;
		}
		
		@Override
		public void onClick(View v) {
			ConfirmDialog dialog = new ConfirmDialog(context,R.style.confirmDialog, new OnConfirmClickListener() {
				@Override
				public void onClick(String params) {
					FavoriteApi favoriteApi = new FavoriteApi();
					// The server removal is keyed by the folder id, and its reply arrives later,
					// possibly after other deletes have shifted the rows.
					favoriteApi.remove(favoriteVO.getId(), new FormResponse<CodeModel>(){
						@Override
						public void onResponse(CodeModel reply) {
							// This folder's row now, whatever was deleted before.
							currentItem = list.indexOf(favoriteVO);
							// currentItem must be set before this call, because the shared handler
							// reads it to choose the row to remove.
							response.onResponse(reply);
						}
						@Override
						public void onErrorResponse(VolleyError error) {
							response.onErrorResponse(error);
						}
					});
				}
			}, "是否删除收藏夹?");
			dialog.show();
		}
	}

}
