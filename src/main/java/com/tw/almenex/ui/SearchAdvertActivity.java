/*
 * Collects advert search conditions (city, area, media form and keyword) and opens
 * AdvertListActivity with them. Tapping the city, media-form or regional row opens a picker screen
 * for a result, under request codes 101, 202 and 303. onActivityResult writes each returned name
 * into a TextView. For area and media form it also stores the returned id in that view's tag.
 * search() then reads those tags and texts, builds a ReqSearchConditions and passes it as a
 * Serializable extra. The city can also be pre-filled from the launching intent's "cityName"
 * extra.
 */
package com.tw.almenex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.comm.reqentity.ReqSearchConditions;
import com.tw.almenex.comm.respentity.DistrictTypeVO;
import com.tw.almenex.comm.respentity.MediaTypeVO;
import com.tw.beldelix.Utils;

/**
 * 搜索分类广告
 */
public class SearchAdvertActivity extends BaseActivity implements View.OnClickListener
{
    
    /**
     * 返回按钮
     */
    private LinearLayout btnBack;
    
    /**
     * 标题
     */
    private TextView tv_title;
    
    private Button searchBtn;
    
    private LinearLayout cityLayout;
    
    private LinearLayout medialFormLayout;
    
    private LinearLayout regionalMedialLayout;
    
    /**
     * 城市
     */
    private TextView cityView;
    
    /**
     * 区域
     */
    private TextView areaView;
    
    /**
     * 媒体形式
     */
    private TextView modeView;
    
    /**
     * 关键字
     */
    private EditText keywordText;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_advert);
        initView();
    }
    
    private void initView()
    {
        tv_title = findView(R.id.tv_title);
        tv_title.setText("媒友");
        
        btnBack = findView(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        
        searchBtn = findView(R.id.search_btn);
        searchBtn.setOnClickListener(this);
        
        cityLayout = findView(R.id.city_layout);
        cityLayout.setOnClickListener(this);
        
        medialFormLayout = findView(R.id.medial_form_layout);
        medialFormLayout.setOnClickListener(this);
        
        regionalMedialLayout = findView(R.id.regional_medial_layout);
        regionalMedialLayout.setOnClickListener(this);
        
        cityView = findView(R.id.city_view);
        areaView = findView(R.id.area_view);
        modeView = findView(R.id.mode_view);
        keywordText = findView(R.id.keyword_text);
        
        // The city is pre-filled only when the caller passed a non-empty "cityName". Otherwise the
        // city view keeps the layout's text, and search() sends that text if it is non-empty.
        String cityName = getIntent().getStringExtra("cityName");
        if (!Utils.isEmptyStr(cityName))
        {
            cityView.setText(cityName);
        }
        
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                finish();
                break;
            case R.id.search_btn:
                search();
                break;
            case R.id.city_layout:
                Intent intent = new Intent(this, CityActivity.class);
                // Request code 101 must match the first branch of onActivityResult. The picker
                // must also reply with result code 101, or its choice is ignored.
                startActivityForResult(intent, 101);
                break;
            case R.id.medial_form_layout:
                Intent mediaFormIntent = new Intent(this, MediaFormActivity.class);
                startActivityForResult(mediaFormIntent, 202);
                break;
            case R.id.regional_medial_layout:
                Intent regionalMedialIntent = new Intent(this, RegionalMediaActivity.class);
                startActivityForResult(regionalMedialIntent, 303);
                break;
            default:
                break;
        }
    }
    
    public void search()
    {
        Intent intent = new Intent(this, AdvertListActivity.class);
        ReqSearchConditions reqConditions = new ReqSearchConditions();
        // The tag is set only in onActivityResult, so a null tag means no area was picked and the
        // condition is left unset.
        if (areaView.getTag() != null)
        {
            reqConditions.setAreaId((Integer)areaView.getTag());
        }
        if (modeView.getTag() != null)
        {
            reqConditions.setModeId((Integer)modeView.getTag());
        }
        
        // The city is sent as its display text, not as an id, because the city picker returns only
        // a name.
        if (!Utils.isEmptyStr(cityView.getText().toString()))
        {
            reqConditions.setCityName(cityView.getText().toString());
        }
        if (!Utils.isEmptyStr(keywordText.getText().toString()))
        {
            reqConditions.setKeyWord(keywordText.getText().toString());
        }
        Bundle b = new Bundle();
        // All conditions travel in one Serializable extra under "reqConditions". Unset fields stay
        // at whatever ReqSearchConditions gives them by default.
        b.putSerializable("reqConditions", reqConditions);
        intent.putExtras(b);
        startActivity(intent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Each branch accepts only result code 101 and a non-null data intent. Any other reply
        // leaves the previous selection in place.
        if (requestCode == 101 && resultCode == 101 && data != null)
        {
            cityView.setText(data.getStringExtra("city"));
            
        }
        else if (requestCode == 202 && resultCode == 101 && data != null)
        {
            // The name is shown and the id goes into the tag for search(). For example, a media
            // type with id 3 sets the tag to 3, and search() then calls setModeId(3).
            MediaTypeVO mediaTypeVO = (MediaTypeVO)data.getSerializableExtra("mediaTypeVO");
            modeView.setText(mediaTypeVO.getName());
            modeView.setTag(mediaTypeVO.getId());
        }
        else if (requestCode == 303 && resultCode == 101 && data != null)
        {
            DistrictTypeVO districtTypeVO = (DistrictTypeVO)data.getSerializableExtra("districtTypeVO");
            areaView.setText(districtTypeVO.getName());
            areaView.setTag(districtTypeVO.getId());
        }
    }
}
