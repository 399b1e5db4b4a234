/*
 * List adapter that shows adverts as rows with a title, area names and a picture, and opens a map
 * for an advert when its location button is tapped. getView reuses rows through a ViewHolder kept
 * in each row's tag and rebinds the text and image every time. It also attaches a fresh listener
 * that carries that position's advert. Rows are read straight from the list given to the
 * constructor or to setDatas.
 */
package com.tw.almenex.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tw.almenex.R;
import com.tw.almenex.comm.respentity.AdvertiseMentVO;
import com.tw.almenex.comm.respentity.DistrictTypeVO;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.map.LatLonSearch;
import com.tw.almenex.map.SearchType;
import com.tw.almenex.ui.AdvertMapActivity;
import com.tw.beldelix.Utils;

import java.util.List;

/**
 * 广告列表
 */
public class AdvertListAdapter extends BaseAdapter {

    private LayoutInflater inFlater;

    private List<AdvertiseMentVO> list;

    /**
     * Used to start the map screen and to show toasts from the click listener.
     */
    private Context context;

    /**
     * @param context
     */
    public AdvertListAdapter(Context context, List<AdvertiseMentVO> list) {
        inFlater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the row count.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here, and getItemId returns 0, for every position, so rows are read from
        // the list itself rather than through these methods.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Only swaps the reference; call notifyDataSetChanged afterwards so the list redraws with the
     * new data.
     */
    public void setDatas(List<AdvertiseMentVO> list) {
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are cached in a holder kept as the view's tag; otherwise the cached holder is
        // taken back.
        if (convertView == null) {
            convertView = inFlater.inflate(R.layout.advert_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.advertImgView = (ImageView) convertView.findViewById(R.id.advert_img_view);
            viewHolder.advertTitleView = (TextView) convertView.findViewById(R.id.advert_title_view);
            viewHolder.advertAreaView = (TextView) convertView.findViewById(R.id.advert_area_view);
            viewHolder.mapLocation = (LinearLayout) convertView.findViewById(R.id.map_location);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A new listener is attached on each bind, so a reused row opens the map for the advert it
        // shows now, not the one it showed before.
        MyOnClickListener listener = new MyOnClickListener(list.get(position));
        viewHolder.mapLocation.setOnClickListener(listener);
        
        setViewItem(viewHolder, list.get(position));
        return convertView;
    }

    private void setViewItem(ViewHolder viewHolder, AdvertiseMentVO advertiseMentVO) {
        // A null entry skips all binding for the row.
        if (advertiseMentVO != null) {
            viewHolder.advertTitleView.setText(advertiseMentVO.getTitle());

            // Area names joined by single spaces, e.g. ["A", "B"] gives "A B"; no list gives "".
            String typeStr = "";
            List<DistrictTypeVO> typeList = advertiseMentVO.getDistrictTypes();
            if (typeList != null) {
                for (DistrictTypeVO districtTypeVO : typeList) {
                    if ("".equals(typeStr)) {
                        typeStr = districtTypeVO.getName();
                    } else {
                        typeStr += " " + districtTypeVO.getName();
                    }
                }
            }
            viewHolder.advertAreaView.setText(typeStr);
            // Placeholder first, so a recycled row does not show the previous ad's picture, neither
            // while the new one loads nor when there is none.
            viewHolder.advertImgView.setImageResource(R.drawable.default_icon);
            if (!Utils.isEmptyStr(advertiseMentVO.getImage())) {
                // Only the first of the semicolon-separated images is shown; for example,
                // "a.jpg;b.jpg" shows "a.jpg".
                String[] images = advertiseMentVO.getImage().split(";");
                Utils.displayImage("" + images[0], viewHolder.advertImgView);
            } else {
                // 没有图片：取消这一行上一条广告仍在加载的图片
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.advertImgView);
            }
        }
    }

    /**
     * Caches a row's child views so they are found once per inflated row, not on every bind.
     */
    static class ViewHolder {
        ImageView advertImgView;

        TextView advertTitleView;

        TextView advertAreaView;

        LinearLayout mapLocation;
    }

    /**
     * 查看地图按钮事件监听
     */
    class MyOnClickListener implements View.OnClickListener {

        /**
         * The advert bound when the listener was made; the click acts on it even if the list has
         * changed since then.
         */
        private AdvertiseMentVO advertiseMentVO;

        public MyOnClickListener(AdvertiseMentVO advertiseMentVO) {
            this.advertiseMentVO = advertiseMentVO;
        }

        @Override
        public void onClick(View v) {
            // Needs both a location and its latitude, while the longitude is passed as it is;
            // otherwise a toast says the advert has no marked position.
            if (advertiseMentVO.getLoaction() != null && advertiseMentVO.getLoaction().getLatitude() != null) {
                // LatLonSearch builds the intent for AdvertMapActivity from the coordinates, and
                // the advert itself is added as a Serializable extra under "advertiseMentVO" for
                // that screen.
                SearchType searchType = new LatLonSearch(advertiseMentVO.getLoaction().getLatitude(), advertiseMentVO.getLoaction().getLongitude());
                Intent intent = searchType.getIntent(context, AdvertMapActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("advertiseMentVO", advertiseMentVO);
                intent.putExtras(b);
                context.startActivity(intent);
            } else {
                MyToast.makeText(context, "当前广告没有标注位置,无法查看地图!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
