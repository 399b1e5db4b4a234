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

    private List<FavoriteVO> mlist;

    /**
     * Position to row view, recorded only when a row is freshly inflated; checked state lives in
     * those views' checkboxes.
     */
    private Map<Integer, View> map = new HashMap<Integer, View>();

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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setDatas(List<FavoriteVO> list) {
        this.mlist = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inFlater.inflate(R.layout.choice_favorites_list_item, null);
            viewHolder.nameRadioButton = (CheckBox) convertView.findViewById(R.id.name_radio_button);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_view);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.desc_view);
            viewHolder.checkItemLayout = (LinearLayout) convertView.findViewById(R.id.check_item_layout);
            convertView.setTag(viewHolder);
            // Recycled rows are not recorded again, so later positions reusing a view get no entry
            // of their own.
            map.put(position, convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Replaced on every bind so the click toggles the checkbox of the holder now shown.
        viewHolder.checkItemLayout.setOnClickListener(new ItemOnclick(viewHolder));
        setViewItem(viewHolder, mlist.get(position));
        return convertView;
    }

    private void setViewItem(ViewHolder viewHolder, FavoriteVO favoriteVO) {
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

    class ItemOnclick implements View.OnClickListener {

        private ViewHolder viewHolder;

        /**
         * @param viewHolder
         */
        public ItemOnclick(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {

            if (viewHolder.nameRadioButton.isChecked()) {
                viewHolder.nameRadioButton.setChecked(false);
            } else {
                viewHolder.nameRadioButton.setChecked(true);
            }
        }
    }
    
    /**
     * 获取选中的项目对象
     * @return
     */
    public List<FavoriteVO> getSelectItems() {
        List<FavoriteVO> resultList = new ArrayList<FavoriteVO>();
        for (int i = 0; i < mlist.size(); i++) { 
            View cv = (View) map.get(i);
            // 未单独创建过视图的位置没有记录
            ViewHolder viewHolder = cv != null ? (ViewHolder) cv.getTag() : null;
            if (viewHolder != null) {
                if (viewHolder.nameRadioButton.isChecked()) {
                    FavoriteVO vo = mlist.get(i);
                    resultList.add(vo);
                }
            }
          }
        return resultList;
    }
}
