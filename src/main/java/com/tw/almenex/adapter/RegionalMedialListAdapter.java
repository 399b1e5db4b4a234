package com.tw.almenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tw.almenex.comm.respentity.DistrictTypeVO;

import java.util.List;

/**
 * Single-choice list of area types: one plain row with the name each. The choice is made by the
 * list's item click.
 */
public class RegionalMedialListAdapter extends BaseAdapter {
	private LayoutInflater inFlater;
	private List<DistrictTypeVO> mlist;

	public RegionalMedialListAdapter(Context context, List<DistrictTypeVO> list) {
		inFlater = LayoutInflater.from(context);
		this.mlist = list;
	}

	public void setDatas(List<DistrictTypeVO> list) {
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
