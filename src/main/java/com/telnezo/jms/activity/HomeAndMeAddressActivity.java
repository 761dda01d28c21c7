/*
 * Lets the user search places in a city: the header starts on a fixed city name, the city list
 * screen started with request code 200 can replace it, and each edit of the search box runs a POI
 * search in that city whose results fill a single list. Every returned result is shown without
 * filtering, and a null or not-found answer shows a toast rather than a panel. The one live
 * PoiSearch is shared by the search method, the text watcher and onDestroy, and processLogic does
 * nothing here.
 */
package com.telnezo.jms.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.adapter.AddressAdapter;
import com.telnezo.jms.adapter.PoiSearchAdapter;
import com.telnezo.jms.citylist.CityList;
import com.telnezo.jms.model.Address;
import com.telnezo.jms.model.AddressList;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;

/**
 * 地址搜索的Activity
 */
public class HomeAndMeAddressActivity extends BaseSwipeActivity {

    int currentPage;
    TextView tv_address_head_title;
    private List<Address> listAddress;
    private Address defaultAddress;
    ListView mRecyclerView1;
    EditText et_home_search;
    ImageView home_image_search_delete;
    View footView;
    private LinearLayout iv_back;
    AddressAdapter adapterHome;
    private String CityName;
    private ArrayAdapter<String> adapter_history;
    private boolean select = false;
    /** The search under way; a newer search, clearing the text or leaving destroys it. */
    private PoiSearch mPoiSearch;


    /**
     * @Description: 初始化数据
     */
    private void initData() {

    }

    /**
     * @Description: Poi检索
     */
    protected void doSearchQuery(String key) {
        // A new PoiSearch is created per call, and the one before is destroyed, so only the newest
        // text's answer arrives. Results arrive asynchronously.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {

                // A null or not-found answer only shows a toast; the list keeps the adapter from
                // the last successful search.
                if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    Toast.makeText(HomeAndMeAddressActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                } else {
                    if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        // All returned results are shown without filtering by city or type.
                        List<PoiInfo> list = poiResult.getAllPoi();
                        PoiSearchAdapter adapter = new PoiSearchAdapter(HomeAndMeAddressActivity.this, list);
                        mRecyclerView1.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {


                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }
        });

        // The city is read from the header when the search starts, and only the first page of up
        // to 40 results is requested.
        PoiCitySearchOption option = new PoiCitySearchOption().city(tv_address_head_title.getText().toString()).keyword(key).pageCapacity(40).pageNum(0);
        mPoiSearch.searchInCity(option);

    }
    /**
     * @Description: 初始化组件  Listener
     */
    @Override
    protected void findViewById() {
        mRecyclerView1 = (ListView) findViewById(R.id.rvHome1);
        home_image_search_delete = (ImageView) findViewById(R.id.home_image_search_delete);
        tv_address_head_title = (TextView) findViewById(R.id.tv_address_head_title);
        // The header starts on a fixed city; only a result from the city list screen changes it,
        // since this screen makes no location request.
        tv_address_head_title.setText("北京市");
        et_home_search = (EditText) findViewById(R.id.et_home_search);
        home_image_search_delete = (ImageView) findViewById(R.id.home_image_search_delete);
        // Hidden until the box has text; afterTextChanged toggles it.
        home_image_search_delete.setVisibility(View.GONE);
        select = getIntent().getBooleanExtra("select", false);
        iv_back = (LinearLayout) findViewById(R.id.iv_address_head_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * @Description: 输入法隐藏
     */
    public void hindInput(final EditText mEtInput) {
        // A new Timer is made per call; its task runs once on that Timer's thread after 300 ms and
        // hides the keyboard for the given field.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mEtInput.getWindowToken(), 0);
            }
        }, 300);
    }

    /**
     * @Description: 加载界面视图
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.home_and_me_address_activity);
        // Pairs with the unregister in onDestroy; onEventMainThread takes AddressList events while
        // registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 200 matches the launch in setListener; the search text is left as it is, so the next
        // edit searches the new city.
        if (requestCode == 200 && data != null) {
            final String CityName = data.getStringExtra("CityName");
            tv_address_head_title.setText(CityName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Releases the live search object as the activity is destroyed.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        super.onDestroy();
    }

    public void onEventMainThread(AddressList addressList) {
    }

    /**
     * @Description: 处理业务
     */
    @Override
    protected void processLogic() {

    }

    /**
     * @Description: 设置Listener
     */
    @Override
    protected void setListener() {

        tv_address_head_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //点击toolbar跳转到城市列表Activity
                Intent i = new Intent(HomeAndMeAddressActivity.this, CityList.class);
                i.putExtra("CityName", tv_address_head_title.getText().toString());
                // 200 is the request code onActivityResult checks; the current header city goes
                // along as the extra "CityName".
                startActivityForResult(i, 200);

            }
        });

        et_home_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击键盘软按钮时触发
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Only hides the keyboard, since searches already run from the text watcher;
                    // returning true consumes the action.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                } else
                    return false;
            }
        });

        et_home_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence.toString())) {

                    // Each non-empty change starts a fresh search and destroys the one before; the
                    // list is shown at once and filled when the answer arrives.
                    doSearchQuery(charSequence.toString());
                    mRecyclerView1.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the box destroys the pending search and hides the result list.
                    if (mPoiSearch != null) {
                        mPoiSearch.destroy();
                    }
                    mRecyclerView1.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(et_home_search.getText().toString())) {
                    home_image_search_delete.setVisibility(View.VISIBLE);
                } else {
                    home_image_search_delete.setVisibility(View.GONE);

                }
            }
        });
        home_image_search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text runs the watcher's empty branch, which stops the search and
                // hides the list.
                et_home_search.setText("");
            }
        });
    }

}
