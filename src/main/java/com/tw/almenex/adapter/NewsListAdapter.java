/*
 * Binds NewsVO items to rows with a title, a description and an image loaded through
 * Utils.displayImage. Row views are reused through a ViewHolder kept in each row's tag, and
 * setDatas replaces the backing list.
 */
package com.tw.almenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tw.almenex.R;
import com.tw.almenex.comm.respentity.NewsVO;
import com.tw.beldelix.Utils;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

	private LayoutInflater inFlater;
	private List<NewsVO> list;

	public NewsListAdapter(Context context, List<NewsVO> list) {
		inFlater = LayoutInflater.from(context);
		this.list = list;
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
	 
	public void setDatas(List<NewsVO> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row inflates news_list_item and caches its three views; a recycled row takes them
		// back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inFlater.inflate(R.layout.news_list_item, null);
			viewHolder.newsImgView = (ImageView) convertView
					.findViewById(R.id.news_img_view);
			viewHolder.newTitleView = (TextView) convertView
					.findViewById(R.id.news_title_view);
			viewHolder.newContentView = (TextView) convertView
					.findViewById(R.id.news_content_view);
			convertView.setTag(viewHolder); 
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null item is skipped by setViewItem, so a recycled row keeps its previous text and
		// picture.
		setViewItem(viewHolder, list.get(position));
		return convertView;
	}

	private void setViewItem(ViewHolder viewHolder, NewsVO newsVO) {
		if(newsVO!=null){
			try {
			viewHolder.newTitleView.setText(newsVO.getTitle());
			viewHolder.newContentView.setText(newsVO.getDesc());
			// The default icon goes in first so a recycled row does not show the previous
			// picture, neither while the new one loads nor when there is none.
			viewHolder.newsImgView.setImageResource(R.drawable.default_icon);
			if(!Utils.isEmptyStr(newsVO.getImg())){
				// Only a non-empty image value starts a load into this row's ImageView; the
				// default icon set just above stays until that load replaces it.
				Utils.displayImage(""+newsVO.getImg(), viewHolder.newsImgView);
			}else{
				// 没有图片：取消这一行上一条新闻仍在加载的图片
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.newsImgView);
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	 

	static class ViewHolder {
		TextView newTitleView; //新闻标题
		TextView newContentView; // 新闻正文
		ImageView newsImgView; // 新闻图片
	}

}
