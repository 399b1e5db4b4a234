/*
 * Uses the same checkbox-list pattern for DistrictTypeVO districts. PublishRegionalMediaActivity
 * owns the selected set, checkSelect decides each box on bind, and taps call addDistrictType or
 * removeDistrictType. Rows reuse the publish_medial_type_list layout and CheckBox id from the
 * media type list.
 */
package com.tw.almenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.tw.almenex.R;
import com.tw.almenex.comm.respentity.DistrictTypeVO;
import com.tw.almenex.ui.PublishRegionalMediaActivity;

import java.util.List;

public class PublishRegionalMedialListAdapter extends BaseAdapter {
	private LayoutInflater inFlater;
	private List<DistrictTypeVO> mlist;
	private PublishRegionalMediaActivity context; // view

	public PublishRegionalMedialListAdapter(Context context,
			List<DistrictTypeVO> list) {
		inFlater = LayoutInflater.from(context);
		this.mlist = list;
		// The cast requires a PublishRegionalMediaActivity, and any other Context throws
		// ClassCastException.
		this.context = (PublishRegionalMediaActivity) context;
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

	public void setDatas(List<DistrictTypeVO> list) {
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
		
		// Both the true and false cases are written, so a reused row shows this district's
		// selection and not the previous one's.
		if(context.checkSelect(mlist.get(position))){
			viewHolder.nameRadioButton.setChecked(true);
		}else{
			viewHolder.nameRadioButton.setChecked(false);
		}
		setViewItem(viewHolder, mlist.get(position));
		// A new listener per bind ties the recycled CheckBox to the district it now shows. Since
		// it listens for clicks only, the programmatic setChecked above does not reach the
		// activity.
		viewHolder.nameRadioButton.setOnClickListener(new MyOnClickListener(viewHolder,mlist.get(position)));
		return convertView;
	}

	private void setViewItem(ViewHolder viewHolder, DistrictTypeVO districtTypeVO) {
		if (districtTypeVO != null) {
			viewHolder.nameRadioButton.setText(districtTypeVO.getName());
		}
	}

	static class ViewHolder {
		CheckBox nameRadioButton;
	}

	class MyOnClickListener implements View.OnClickListener {
		private DistrictTypeVO districtTypeVO;
		private ViewHolder viewHolder;

		public MyOnClickListener(ViewHolder viewHolder,DistrictTypeVO districtTypeVO) {
			this.districtTypeVO = districtTypeVO;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			// The CheckBox toggles before its click listener runs, so a checked box means the user
			// just ticked it; the district is then added, and otherwise it is removed.
			if(viewHolder.nameRadioButton.isChecked()){
				context.addDistrictType(districtTypeVO);
			}else{
				context.removeDistrictType(districtTypeVO);
			}
		}
	}
}
