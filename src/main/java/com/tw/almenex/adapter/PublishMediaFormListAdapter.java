/*
 * Shows each MediaTypeVO as a checkbox row whose checked state comes from
 * PublishMediaFormActivity.checkSelect. Clicking a box reports the new state back through
 * addMediaType or removeMediaType. The activity keeps the selection, and the adapter only mirrors
 * it on each bind.
 */
package com.tw.almenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.tw.almenex.R;
import com.tw.almenex.comm.respentity.MediaTypeVO;
import com.tw.almenex.ui.PublishMediaFormActivity;

import java.util.List;

public class PublishMediaFormListAdapter extends BaseAdapter {
	private LayoutInflater inFlater;
	private List<MediaTypeVO> mlist;
	private PublishMediaFormActivity context; // view

	public PublishMediaFormListAdapter(Context context, List<MediaTypeVO> list) {
		inFlater = LayoutInflater.from(context);
		this.mlist = list;
		// Other Context types throw ClassCastException here, because checkSelect and the add and
		// remove calls need this activity.
		this.context = (PublishMediaFormActivity) context;
	}

	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public void setDatas(List<MediaTypeVO> list) {
		this.mlist = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inFlater.inflate(R.layout.publish_medial_type_list,
					null);
			viewHolder = new ViewHolder();
			viewHolder.nameRadioButton = (CheckBox) convertView
					.findViewById(R.id.name_radio_button);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		 
		// The box is set on every bind, in both directions, so a recycled CheckBox never keeps the
		// previous item's tick.
		if(context.checkSelect(mlist.get(position))){
			viewHolder.nameRadioButton.setChecked(true);
		}else{
			viewHolder.nameRadioButton.setChecked(false);
		}
		setViewItem(viewHolder, mlist.get(position));
		// This is a click listener rather than a checked-change one, so the setChecked call above
		// reports nothing to the activity; only user taps do.
		viewHolder.nameRadioButton.setOnClickListener(new MyOnClickListener(viewHolder,mlist.get(position))); 
		return convertView;
	}

	private void setViewItem(ViewHolder viewHolder, MediaTypeVO mediaTypeVO) {
		if (mediaTypeVO != null) {
			viewHolder.nameRadioButton.setText(mediaTypeVO.getName());
		}
	}

	static class ViewHolder {
		CheckBox nameRadioButton;
	}

	class MyOnClickListener implements View.OnClickListener {
		private MediaTypeVO mediaTypeVO;
		private ViewHolder viewHolder;

		public MyOnClickListener(ViewHolder viewHolder,MediaTypeVO mediaTypeVO) {
			this.mediaTypeVO = mediaTypeVO;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			// By the time onClick runs, the CheckBox has already toggled, so isChecked gives the
			// new state: a tick adds the type, an untick removes it.
			if(viewHolder.nameRadioButton.isChecked()){
				context.addMediaType(mediaTypeVO);
			}else{
				context.removeMediaType(mediaTypeVO);
			}
		}
	}
}
