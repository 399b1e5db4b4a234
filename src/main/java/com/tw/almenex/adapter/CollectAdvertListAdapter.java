/*
 * Adapter for the adverts inside one favorites folder, with a map button and a delete button on
 * each row; its context must be a FavoritesAdvertActivity. A delete goes through four steps.
 * First, the row's delete listener opens a confirm dialog. On confirm, FavoriteApi.removeItems
 * sends the advert's id for the activity's current favorite. The reply callback then stores the
 * advert's present row in currentItem. Finally, it hands the reply to the shared response handler,
 * which asks the activity to remove that row on success or shows a toast otherwise.
 */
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
import com.tw.almenex.comm.FavoriteApi;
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
import com.tw.almenex.ui.FavoritesAdvertActivity;
import com.tw.beldelix.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹中的广告项列表
 */
public class CollectAdvertListAdapter extends BaseAdapter {

    /**
     * The constructor casts its Context to this type, so any other context throws
     * ClassCastException; the activity supplies the favorite id, removeItem and startActivity.
     */
    private FavoritesAdvertActivity context;

    private LayoutInflater inFlater;

    /**
     * Read to build rows and searched with indexOf when a delete reply comes back, so adverts are
     * matched there by equals.
     */
    private List<AdvertiseMentVO> list;

    /**
     * Row of the advert whose delete reply is being handled, looked up when the reply comes; -1
     * when that advert is no longer listed.
     */
    private int currentItem;

    /**
     * @param context
     */
    public CollectAdvertListAdapter(Context context, List<AdvertiseMentVO> list) {
        inFlater = LayoutInflater.from(context);
        this.list = list;
        this.context = (FavoritesAdvertActivity) context;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the row count.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here, and getItemId returns 0, for every position; rows are read from the
        // list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Only swaps the reference; call notifyDataSetChanged afterwards to redraw.
     */
    public void setDatas(List<AdvertiseMentVO> list) {
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflate the row and cache its five child views in a holder on first use; a reused row
        // takes its holder back from the tag.
        if (convertView == null) {
            convertView = inFlater.inflate(R.layout.advert_list_item_remove, null);
            viewHolder = new ViewHolder();
            viewHolder.advertImgView = (ImageView) convertView.findViewById(R.id.advert_img_view);
            viewHolder.advertTitleView = (TextView) convertView.findViewById(R.id.advert_title_view);
            viewHolder.advertAreaView = (TextView) convertView.findViewById(R.id.advert_area_view);
            viewHolder.mapLocation = (LinearLayout) convertView.findViewById(R.id.map_location);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.delete_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both listeners are rebuilt on each bind, so the buttons of a reused row act on the
        // advert it shows now.
        MyOnClickListener listener = new MyOnClickListener(list.get(position));
        viewHolder.mapLocation.setOnClickListener(listener);

        // The reply looks up the advert's row itself, since an earlier delete may have moved it.
        DeleteClickListener deleteClickListener = new DeleteClickListener(list.get(position), position);
        viewHolder.deleteButton.setOnClickListener(deleteClickListener);
        setViewItem(viewHolder, list.get(position));
        return convertView;
    }

    private void setViewItem(ViewHolder viewHolder, AdvertiseMentVO advertiseMentVO) {
        // A null entry skips all binding for the row.
        if (advertiseMentVO != null) {
            viewHolder.advertTitleView.setText(advertiseMentVO.getTitle());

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
            // The default icon first, so a recycled row never keeps the previous ad's picture.
            viewHolder.advertImgView.setImageResource(R.drawable.default_icon);
            if (!Utils.isEmptyStr(advertiseMentVO.getImage())) {
                // Only the first semicolon-separated image is shown; for example, "x.png;y.png"
                // shows "x.png".
                String[] images = advertiseMentVO.getImage().split(";");
                Utils.displayImage("" + images[0], viewHolder.advertImgView);
            } else {
                // 没有图片：取消这一行上一条广告仍在加载的图片
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.advertImgView);
            }
        }
    }

    /**
     * Caches the child views of an inflated row, including the delete button, so they are found
     * once.
     */
    static class ViewHolder {
        ImageView advertImgView;

        TextView advertTitleView;

        TextView advertAreaView;

        LinearLayout mapLocation;

        Button deleteButton;

    }

    /**
     * 查看地图按钮事件监听
     */
    class MyOnClickListener implements View.OnClickListener {

        /**
         * The advert captured at bind time; the click uses it even if the row has since shown
         * another.
         */
        private AdvertiseMentVO advertiseMentVO;

        public MyOnClickListener(AdvertiseMentVO advertiseMentVO) {
            this.advertiseMentVO = advertiseMentVO;
        }

        @Override
        public void onClick(View v) {
            // A location with a latitude is required to open the map; without one, a toast says
            // the advert has no marked position.
            if (advertiseMentVO.getLoaction() != null && advertiseMentVO.getLoaction().getLatitude() != null) {
                SearchType searchType = new LatLonSearch(advertiseMentVO.getLoaction().getLatitude(), advertiseMentVO.getLoaction().getLongitude());
                // The map intent comes from LatLonSearch, and the advert travels with it as a
                // Serializable extra under "advertiseMentVO".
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

    /**
     * 删除按钮点击事件监听
     */
    private class DeleteClickListener implements View.OnClickListener {

        private AdvertiseMentVO advertiseMentVO;

        private int index;

        public DeleteClickListener(AdvertiseMentVO advertiseMentVO, int position) {
            this.advertiseMentVO = advertiseMentVO;
            this.index = position;
        }

        @Override
        public void onClick(View v) {

            // Nothing is sent until the user confirms in the dialog.
            ConfirmDialog confirmDialog = new ConfirmDialog(context, R.style.confirmDialog, new OnConfirmClickListener() {

                @Override
                public void onClick(String str) {
                    // The API takes a list of ids, so a single delete sends a list of one, for
                    // example [42] for advert id 42.
                    List<Integer> list = new ArrayList<Integer>();
                    list.add(advertiseMentVO.getId());
                    FavoriteApi favoriteApi = new FavoriteApi();
                    // The favorite's id is read from the activity at confirm time, together with
                    // the advert id list.
                    favoriteApi.removeItems(context.getFavoriteVO().getId(), list, new FormResponse<CodeModel>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors go straight to the shared handler, which only shows a
                            // toast; currentItem is not touched.
                            response.onErrorResponse(error);
                        }

                        @Override
                        public void onResponse(CodeModel reply) {
                            // This ad's row now, whatever was deleted before.
                            currentItem = CollectAdvertListAdapter.this.list.indexOf(advertiseMentVO);
                            // Worked case: with rows [A, B, C], once A is deleted, C's reply finds
                            // indexOf(C) = 1, although C was bound at position 2.
                            response.onResponse(reply);
                        }
                    });
                }
            }, "是否删除收藏的广告?");
            confirmDialog.show();
        }

    }

    /**
     * Every delete ends here. On a network error the row stays and the user is told.
     */
    FormResponse<CodeModel> response = new FormResponse<CodeModel>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Shows the app's network error string; the list is left unchanged.
            MyToast.makeText(context, context.getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(CodeModel response) {
            // Only SUCCESS removes the row locally, unless the ad is no longer listed; any
            // other reply leaves the list as it is and says so.
            if (BaseActivity.SUCCESS == response.getSuccess()) {
                // indexOf returned -1 when the advert was no longer listed, so nothing is removed
                // in that case.
                if (currentItem >= 0) {
                    context.removeItem(currentItem);
                }
            } else {
                // Any success value other than SUCCESS ends here, leaving the row in place.
                MyToast.makeText(context, "删除失败!", Toast.LENGTH_SHORT).show();
            }
        }
    };

}
