/*
 * Adapter for a checkable list of favorites, where each row shows a name and a remark. Checked
 * state lives in a map keyed by position. Tapping a row toggles its checkbox and records the new
 * state in that map, and getView restores the checkbox from the map on every bind. getSelectItems
 * then collects the favorites at positions marked true, in list order.
 */
package com.tw.almenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.almenex.R;
import com.tw.almenex.comm.respentity.FavoriteVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择收藏列表
 */
public class ChoiceFavoritesListAdapter extends BaseAdapter {

    private LayoutInflater inFlater;

    /**
     * Must be non-null, since getCount and getSelectItems read its size.
     */
    private List<FavoriteVO> mlist;

    /**
     * Position to checked state. It is kept here, not in the row views' checkboxes, because the
     * list reuses a row view for other positions as it scrolls.
     */
    private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

    /**
     * @param context
     */
    public ChoiceFavoritesListAdapter(Context context, List<FavoriteVO> list) {
        inFlater = LayoutInflater.from(context);
        mlist = list;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId always 0; callers get chosen rows from getSelectItems
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Swaps the list only. Marks in the map stay keyed by position, so they apply to whatever
     * favorite now sits at each position; call notifyDataSetChanged to redraw.
     */
    public void setDatas(List<FavoriteVO> list) {
        this.mlist = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflate the row and cache its child views on first use; a reused row brings its holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inFlater.inflate(R.layout.choice_favorites_list_item, null);
            viewHolder.nameRadioButton = (CheckBox) convertView.findViewById(R.id.name_radio_button);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_view);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.desc_view);
            viewHolder.checkItemLayout = (LinearLayout) convertView.findViewById(R.id.check_item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Replaced on every bind so the click toggles the checkbox of the holder now shown, and
        // records it for the position now shown.
        viewHolder.checkItemLayout.setOnClickListener(new ItemOnclick(viewHolder, position));
        setViewItem(viewHolder, mlist.get(position));
        // A position never tapped has no entry, and Boolean.TRUE.equals(null) is false, so that
        // row shows unchecked.
        viewHolder.nameRadioButton.setChecked(Boolean.TRUE.equals(map.get(position)));
        return convertView;
    }

    private void setViewItem(ViewHolder viewHolder, FavoriteVO favoriteVO) {
        // A null favorite leaves the name and remark texts unchanged.
        if (favoriteVO != null) {
            viewHolder.nameView.setText(favoriteVO.getName());
            viewHolder.descView.setText(favoriteVO.getRemark());
        }
    }

    static class ViewHolder {
        CheckBox nameRadioButton;
        
        TextView nameView;

        TextView descView;

        LinearLayout checkItemLayout;
    }

    /**
     * Toggles the row's checkbox and stores the result under the position the row was bound for.
     */
    class ItemOnclick implements View.OnClickListener {

        private ViewHolder viewHolder;

        private int position;

        /**
         * @param viewHolder
         */
        public ItemOnclick(ViewHolder viewHolder, int position) {
            this.viewHolder = viewHolder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // For example, a first tap on position 2 turns its unchecked box on and stores 2 →
            // true; a second tap stores 2 → false.
            if (viewHolder.nameRadioButton.isChecked()) {
                viewHolder.nameRadioButton.setChecked(false);
            } else {
                viewHolder.nameRadioButton.setChecked(true);
            }
            map.put(position, viewHolder.nameRadioButton.isChecked());
        }
    }
    
    /**
     * 获取选中的项目对象
     * @return
     */
    public List<FavoriteVO> getSelectItems() {
        // Walks positions in list order, so the result keeps that order; a list with no checked
        // entries gives an empty result.
        List<FavoriteVO> resultList = new ArrayList<FavoriteVO>();
        for (int i = 0; i < mlist.size(); i++) { 
            // 未点选过的位置没有记录
            if (Boolean.TRUE.equals(map.get(i))) {
                FavoriteVO vo = mlist.get(i);
                resultList.add(vo);
            }
          }
        return resultList;
    }
}
