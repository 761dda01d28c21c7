/*
 * Lets the user choose an address: with an empty search box one list shows the user's saved
 * addresses, a header row that posts a location event and closes the screen, and a footer of past
 * search terms kept in shared preferences; typing hides that list and fills a second one from a
 * city-scoped POI search. The city is the text of the header TextView, set from a location fix or
 * from the city list screen started with request code 200, and every search and result filter
 * reads it back from there. processLogic and setListener use views bound in findViewById, so they
 * must run after it. The one live PoiSearch is shared by the search method, the text watcher and
 * onDestroy.
 */
package com.telnezo.jms.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.common.LocationCallback;
import com.telnezo.jms.common.LocationHelper;
import com.telnezo.jms.adapter.AddressAdapter;
import com.telnezo.jms.adapter.HistoryAdapter;
import com.telnezo.jms.adapter.PoiAddressAdapter;
import com.telnezo.jms.citylist.CityList;
import com.telnezo.jms.model.Address;
import com.telnezo.jms.model.AddressList;
import com.telnezo.jms.model.UserInfo;
import com.telnezo.jms.view.NoScrollListview;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;

/**
 * 地址搜索的Activity
 */
public class HomeAddressActivity extends BaseSwipeActivity {

    int currentPage;
    TextView tv_address_head_title;
    private List<Address> listAddress;
    private Address defaultAddress;
    ListView mRecyclerView;
    ListView mRecyclerView1;
    EditText et_home_search;
    ImageView home_image_search_delete;
    View footView;
    RelativeLayout no_address;
    private String[] datas;
    private LinearLayout iv_back;
    AddressAdapter adapterHome;
    private String CityName;
    /**
     * Static, so the city from the last successful location fix outlives this instance of the
     * screen.
     */
    public static String locatedCityName;
    private RelativeLayout rl_include_address;

    private HistoryAdapter adapter_history;
    private boolean select = false;
    private RelativeLayout rl_home_search;
    /** The search under way; a newer search, clearing the text or leaving destroys it. */
    private PoiSearch mPoiSearch;


    /**
     * @Description: 初始化数据
     */
    private void initData() {

    }
    /**
     * @Description: 加载历史记录
     */
    private void loadFootViewData(NoScrollListview footView) {

        // History is one comma-joined string under the key "history" in the "history_strs" file;
        // the clear button built in processLogic removes that same key.
        SharedPreferences sp = getSharedPreferences("history_strs", MODE_PRIVATE);
        String historyStr = sp.getString("history", "");
        // Splitting an empty string yields one empty element, so datas.length is at least 1: ""
        // gives [""] and "a,b" gives ["a","b"], which is why the check below also tests the raw
        // string for emptiness.
        this.datas = historyStr.split(",");
        adapter_history = new HistoryAdapter(this, datas);
        footView.setAdapter(adapter_history);
        if (!TextUtils.isEmpty(historyStr) && datas.length > 0) {
            // The parameter is only the inner history list, while this.footView is the whole
            // inflated footer holding it and the clear button; the footer is attached only when
            // some history was stored.
            mRecyclerView.addFooterView(this.footView);
            mRecyclerView.setFooterDividersEnabled(false);
        }
    }

    /**
     * @Description: Poi检索
     */
    protected void doSearchQuery(String key) {
        // A new PoiSearch is created on every call, so one is created per text change. Results
        // arrive asynchronously through this listener; the search before is destroyed, so only
        // the newest text's answer arrives.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {

                // A null result or a not-found answer shows the empty panel and leaves the result
                // list as doSearchQuery cleared it.
                if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    no_address.setVisibility(View.VISIBLE);
                } else {
                    if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        no_address.setVisibility(View.GONE);
                        List<PoiInfo> list = poiResult.getAllPoi();
                        List<PoiInfo> newList = new ArrayList<PoiInfo>();
                        // Keeps only results of type POINT whose city is contained in the header
                        // text; for example a header "Springfield City" keeps a result with city
                        // "Springfield" and drops one with city "Shelbyville".
                        for (PoiInfo poiInfo : list)
                            if (tv_address_head_title.getText().toString().contains(poiInfo.city) && poiInfo.type == PoiInfo.POITYPE.POINT) {

                                newList.add(poiInfo);
                            }
                        // Filtering can remove every result, so an empty filtered list also shows
                        // the panel.
                        if (newList.size() == 0)
                            no_address.setVisibility(View.VISIBLE);
                        else {
                            PoiAddressAdapter adapter = new PoiAddressAdapter(HomeAddressActivity.this, newList);
                            mRecyclerView1.setAdapter(adapter);
                        }

                    } else   {
                        // Any other error code shows the empty panel and releases this search
                        // object.
                        no_address.setVisibility(View.VISIBLE);
                        mPoiSearch.destroy();
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }
        });


        // The city is read from the header at call time; only the first page of at most 40 results
        // is requested, and no later page is fetched.
        PoiCitySearchOption option = new PoiCitySearchOption().city(tv_address_head_title.getText().toString()).keyword(key).pageCapacity(40).pageNum(0);
        mPoiSearch.searchInCity(option);
        // Clears the previous results at once, so entries for an older key do not stay visible
        // while the new answer is pending.
        mRecyclerView1.setAdapter(null);

    }

    /**
     * @Description: 初始化组件  Listener
     */
    @Override
    protected void findViewById() {
        // mRecyclerView holds the saved addresses and history, mRecyclerView1 holds search
        // results; the text watcher shows only one of them at a time.
        mRecyclerView = (ListView) findViewById(R.id.rvHome);
        mRecyclerView1 = (ListView) findViewById(R.id.rvHome1);
        home_image_search_delete = (ImageView) findViewById(R.id.home_image_search_delete);
        tv_address_head_title = (TextView) findViewById(R.id.tv_address_head_title);

        // On success, both the header and the static locatedCityName take the located city.
        // Failure, or a fix without a city, leaves the header unchanged.
        LocationHelper.locate(new LocationCallback() {
            @Override
            public void onLocationSuccess(BDLocation location) {
                if (location.getCity() != null) {
                    tv_address_head_title.setText(location.getCity());
                    locatedCityName = location.getCity();
                }
            }

            @Override
            public void onLocationFailed(BDLocation location) {

            }
        }, true);

        et_home_search = (EditText) findViewById(R.id.et_home_search);
        rl_home_search = (RelativeLayout) findViewById(R.id.rl_home_search);
        no_address = (RelativeLayout) findViewById(R.id.no_address);
        home_image_search_delete = (ImageView) findViewById(R.id.home_image_search_delete);
        // The delete icon starts hidden; afterTextChanged shows it only while the box has text.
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
        // A new Timer is made per call; its task runs once on that Timer's thread after 350 ms and
        // hides the keyboard for the given field.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mEtInput.getWindowToken(), 0);
            }
        }, 350);
    }

    /**
     * @Description: 加载界面视图
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_home_address);
        // Registering here pairs with the unregister in onDestroy; onEventMainThread receives
        // AddressList events while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 200 matches the city list launch in setListener; a result without data
        // leaves the header city unchanged.
        if (requestCode == 200 && data != null) {
            final String CityName = data.getStringExtra("CityName");
            tv_address_head_title.setText(CityName);
        }
        // Runs even when the city list returns nothing; clearing the text makes the watcher
        // destroy any pending search and show the saved list again, so results for the previous
        // city do not stay on screen.
        et_home_search.setText("");
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Releases the live search object before the activity goes away.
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
        // The saved addresses come from the UserInfo singleton and may be null; the
        // default-address part of the header is shown only for a non-empty list.
        listAddress = UserInfo.getInstance().getAddresses();

        View headerView = View.inflate(this, R.layout.headview, null);
        RelativeLayout rl_morenaddress = (RelativeLayout) headerView.findViewById(R.id.rl_morenaddress);

        rl_morenaddress.setVisibility(listAddress != null && listAddress.size() > 0 ? View.VISIBLE : View.GONE);
        headerView.findViewById(R.id.rl_headview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts an Address.Gps event to EventBus subscribers and then closes this screen.
                EventBus.getDefault().post(new Address().new Gps());
                finish();
            }
        });
        // The header is added before setAdapter, which older ListView versions require for headers
        // to appear.
        mRecyclerView.addHeaderView(headerView);
        adapterHome = new AddressAdapter(this, listAddress);
        mRecyclerView.setAdapter(adapterHome);
        footView = View.inflate(this, R.layout.listview_footer, null);
        // The footer's inner list is passed in, while loadFootViewData attaches the whole footer
        // through the field.
        loadFootViewData((NoScrollListview) (footView.findViewById(R.id.historylistview)));
        footView.findViewById(R.id.btnFooter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//清除历史记录
                SharedPreferences sp = getSharedPreferences("history_strs", MODE_PRIVATE);
                // commit writes synchronously; removing the footer hides the history at once
                // without reloading the list.
                sp.edit().remove("history").commit();
                mRecyclerView.removeFooterView(footView);
            }
        });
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
                Intent i = new Intent(HomeAddressActivity.this, CityList.class);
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
                    // Only the keyboard is hidden, since searches already run from the text
                    // watcher on each change; returning true consumes the action.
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
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {

                // Each change with text starts a new search and swaps the lists; typing "ab"
                // searches "a" and then "ab", and the second call destroys the first search.
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    doSearchQuery(charSequence.toString());
                    mRecyclerView.setVisibility(View.GONE);
                    mRecyclerView1.setVisibility(View.VISIBLE);
                } else {
                    // a search still under way would answer over the saved list
                    if (mPoiSearch != null) {
                        mPoiSearch.destroy();
                    }
                    // An empty box also hides the no-result panel so it does not cover the saved
                    // list.
                    no_address.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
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
                // Setting empty text goes through the same watcher, which stops the search and
                // brings back the saved list.
                et_home_search.setText("");
            }
        });
    }

}
