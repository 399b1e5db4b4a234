package com.tw.almenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tw.almenex.comm.respentity.MediaTypeVO;

import java.util.List;

/**
 * Single-choice list of media types: one plain row with the name each. The choice is made by the
 * list's item click.
 */
public class MediaFormListAdapter extends BaseAdapter {
	private LayoutInflater inFlater;
	private List<MediaTypeVO> mlist;

	public MediaFormListAdapter(Context context, List<MediaTypeVO> list) {
		inFlater = LayoutInflater.from(context);
		this.mlist = list;
	}

	public void setDatas(List<MediaTypeVO> list) {
		this.mlist = list;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inFlater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mlist.get(position).getName());
		return convertView;
	}
}
