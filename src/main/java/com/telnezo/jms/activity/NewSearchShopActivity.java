/*
 * Searches either brands or products in the current shop, chosen once from the "isbrand" intent
 * extra, and shows the results in a pull-to-refresh list (brands) or a three-column grid
 * (products). The Enter key, a hot-keyword tag tap and pull gestures all run the search through
 * initdata. initdata drops calls while a request is in flight, takes the next shop's id over the
 * current one, and calls ApiClient. Product results are paged: page 1 replaces the list and later
 * pages are appended, with pageno advanced after each reply. A text watcher rejects disallowed
 * characters and switches between the hot-keyword panel and the result list, and EventBus Product
 * events refresh the grid.
 */
package com.telnezo.jms.activity;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.util.toast.ToastUtil;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshObservableRecyclerView;
import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.util.KeyboardUtil;
import com.telnezo.jms.adapter.BrandAdapter;
import com.telnezo.jms.adapter.ProductAdapter;
import com.telnezo.jms.model.Brand;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.HotKey;
import com.telnezo.jms.model.Product;
import com.telnezo.jms.model.Result;
import com.telnezo.jms.view.ItemSpaceDecoration;
import com.telnezo.jms.view.LineWrapLayout;
import com.telnezo.jms.view.TagClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 搜索商品和品牌
 *
 */
public class NewSearchShopActivity extends BaseSwipeActivity {

    /**
     * Pull-to-refresh wrapper whose inner recycler view is product_gv; its Mode decides which pull
     * gestures start a search.
     */
    PullToRefreshObservableRecyclerView refreshScrollView_ps;
    ObservableRecyclerView product_gv;
    ImageView home_image_search_delete;
    private TextView iv_search_code;
    EditText et_home_search;
    /**
     * Current product results; later pages are added to this same list before the adapter is
     * notified.
     */
    List<Product> products;
    ProductAdapter fuzzyqueryAdapter;
    BrandAdapter brandadapter;

    List<Brand> brandtag;
    /**
     * Next product page to request: set back to 1 for a new search and raised by one after every
     * product reply; brand searches leave it alone.
     */
    int pageno = 1;
    String keyWord;
    LineWrapLayout layout;
    LinearLayout searchLinearLayout;
    private String keyword;
    private ListView home_listview;
    /**
     * True while a search request is in flight, so initdata ignores new calls; set false again in
     * onSuccess and in onFinish.
     */
    boolean issearch;
    /**
     * True between onResume and onPause; onEventMainThread reads it.
     */
    boolean isvisable;


    /**
     * Fixed for the activity's lifetime; it picks the layout manager, the API call, the hint and
     * whether hot keywords load.
     */
    boolean isbrand;

    /**
     * Because the match uses matches(), the whole text must fit: "abc 手机!" passes, but "a+b" fails
     * because '+' is a math symbol, not punctuation.
     */
    private final String reg = "[A-Za-z\\d\\u4E00-\\u9FA5\\p{P}‘’“”\\s]+$"; // 允许字母、数字、汉字、标点和空白

    private Pattern pattern = Pattern.compile(reg);

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_search_goods);
        // Registers for the Product events handled in onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);

    }


    @Override
    protected void findViewById() {
        // Read before the layout manager is built, since the layout depends on it.
        isbrand = getIntent().getBooleanExtra("isbrand", false);
        refreshScrollView_ps = (PullToRefreshObservableRecyclerView) this
                .findViewById(R.id.lv_product);

        iv_search_code = (TextView) this.findViewById(R.id.iv_home);

        et_home_search = (EditText) this.findViewById(R.id.et_home);
        product_gv = refreshScrollView_ps.getRefreshableView();
        if (isbrand) {
            product_gv.setLayoutManager(new LinearLayoutManager(this));

        } else {
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                // Reads fuzzyqueryAdapter at layout time; with 7 products plus the footer,
                // getItemCount is 8, so position 7 spans 3 columns and the rest span 1.
                @Override
                public int getSpanSize(int position) {
                    // 最后一项（页脚）占满整行
                    return position == fuzzyqueryAdapter.getItemCount() - 1 ? 3 : 1;
                }
            });
            product_gv.setLayoutManager(gridLayoutManager);
            ItemSpaceDecoration spaceDecoration =
                    new ItemSpaceDecoration(NewSearchShopActivity.this);
            product_gv.addItemDecoration(spaceDecoration);
        }

        home_image_search_delete = (ImageView) this
                .findViewById(R.id.iv_home_delete);
        // Enter starts a fresh search from page 1. Returning false lets the EditText handle the
        // key too. The listener fires for both key down and key up; the issearch guard drops the
        // second call while the first request is running.
        et_home_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    pageno = 1;
                    initdata(pageno, et_home_search.getText().toString());
                }
                return false;
            }
        });
        home_image_search_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text runs the text watcher's empty branch, which hides the results
                // and shows the delete icon as invisible.
                et_home_search.setText("");

            }
        });

        // This view works as a back button: it hides the keyboard, then closes the screen.
        iv_search_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                KeyboardUtil.hideKeyboard(et_home_search, NewSearchShopActivity.this);
                finish();
            }
        });

        refreshScrollView_ps
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableRecyclerView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ObservableRecyclerView> refreshView) {
                        // Pulling down reloads from page 1 with the text now in the field.
                        pageno = 1;
                        initdata(pageno, et_home_search.getText().toString());
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ObservableRecyclerView> refreshView) {
                        // Pulling up asks for pageno, which already holds the next page after the
                        // last reply.
                        initdata(pageno, et_home_search.getText().toString());
                    }
                });
        // No pull gestures until a product search returns items, which sets Mode.BOTH.
        refreshScrollView_ps.setMode(Mode.DISABLED);

    }


    /**
     * Runs one search for key on page mpageNo. In product mode, page 1 replaces the grid and later
     * pages append to it; in brand mode every reply replaces the list.
     */
    final void initdata(final int mpageNo, String key) {
        // With no shop selected it only shows a toast: no request is made and issearch stays
        // unchanged.
        if (HomeInfo.getInstance().getShopid() == null) {
            ToastUtil.show("当前没有可查询店铺，请选择店铺后再进行查询");
            return;
        }
        if (!issearch) {
            issearch = true;
            String shopid = HomeInfo
                    .getInstance().getShopid();
            // When a next shop is set, its id replaces the current shop id for the query.
            if (HomeInfo.getInstance().getNextshop() != null) {
                shopid = HomeInfo.getInstance().getNextshop()
                        .getShop().getShopid();
            }
            if (isbrand) {
                ApiClient.getInstance()
                        .searchBrands(key.trim(), shopid, mpageNo,
                                new HttpCallBack() {
                                    // Clears the busy flag so the next search can start, and
                                    // closes the loading dialog and the pull indicator.
                                    public void onFinish() {
                                        super.onFinish();
                                        issearch = false;
                                        DialogHelper.dismissLoading();
                                        refreshScrollView_ps.onRefreshComplete();
                                    }

                                    public void onPreStart() {
                                        super.onPreStart();
                                        DialogHelper.showLoading(NewSearchShopActivity.this, "");
                                    }

                                    public void onSuccess(String t) {
                                        issearch = false;
                                        Result<List<Brand>> result = new Gson()
                                                .fromJson(t,
                                                        new TypeToken<Result<List<Brand>>>() {
                                                        }
                                                                .getType());


                                        // Brand replies are not paged: each one builds a new
                                        // adapter over the returned list.
                                        brandtag = result.getResult();
                                        if (brandtag == null || brandtag.size() == 0) {
                                            ToastUtil.show(result.getMsg());
                                            // the brands of an earlier search go
                                            product_gv.setAdapter(null);
                                        } else {
                                            brandadapter = new BrandAdapter(
                                                    NewSearchShopActivity.this, brandtag);
                                            product_gv.setAdapter(brandadapter);
                                            refreshScrollView_ps.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
            } else {
                ApiClient.getInstance()
                        .searchProducts(key.trim(), shopid, mpageNo,
                                new HttpCallBack() {
                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        issearch = false;
                                        DialogHelper.dismissLoading();
                                        refreshScrollView_ps.onRefreshComplete();
                                    }

                                    @Override
                                    public void onPreStart() {
                                        super.onPreStart();
                                        DialogHelper.showLoading(NewSearchShopActivity.this, "");

                                    }

                                    @Override
                                    public void onSuccess(String t) {
                                        issearch = false;
                                        Result<List<Product>> result = new Gson()
                                                .fromJson(t,
                                                        new TypeToken<Result<List<Product>>>() {
                                                        }
                                                                .getType());
                                        // Example: a first search asks for page 1 and pageno
                                        // becomes 2; a pull-up asks for page 2 and pageno becomes
                                        // 3.
                                        if (mpageNo == 1) {
                                            products = result.getResult();
                                            if (products == null || products.size() == 0) {
                                                ToastUtil.show(result.getMsg());
                                                // the products of an earlier search go, and with them paging
                                                product_gv.setAdapter(null);
                                                // An empty first page turns off pulling, so an empty
                                                // grid cannot be paged.
                                                refreshScrollView_ps.setMode(Mode.DISABLED);
                                            } else {

                                                fuzzyqueryAdapter = new ProductAdapter(
                                                        NewSearchShopActivity.this, products);
                                                fuzzyqueryAdapter.setFooterText("上拉加载更多");
                                                product_gv.setAdapter(fuzzyqueryAdapter);
                                                // Both gestures are enabled: pull down to reload,
                                                // pull up for the next page.
                                                refreshScrollView_ps.setMode(Mode.BOTH);
                                            }
                                        } else {
                                            if (result.getResult() != null
                                                    && result.getResult().size() > 0) {
                                                products.addAll(result.getResult());
                                                fuzzyqueryAdapter.notifyDataSetChanged();
                                            } else {
                                                // An empty later page only changes the footer text;
                                                // pageno still goes up below.
                                                fuzzyqueryAdapter.setFooterText("没有更多数据");
                                            }

                                        }
                                        pageno++;
                                        refreshScrollView_ps.setVisibility(View.VISIBLE);
                                        // Hides the hot-keyword panel once product results are
                                        // shown.
                                        searchLinearLayout.setVisibility(View.GONE);
                                        DialogHelper.showLoading(NewSearchShopActivity.this, "");
                                    }
                                });
            }
        }

        // Runs even when the guard dropped the request or the shop check returned early, so the
        // keyboard hides after every search attempt.
        KeyboardUtil.hideKeyboard(et_home_search, NewSearchShopActivity.this);

    }


    @Override
    protected void setListener() {
        // These views are looked up here, so processLogic and loadHotKeyWord must run after this.
        // This method also needs findViewById to have run first, for the EditText and the delete
        // icon.
        searchLinearLayout = (LinearLayout) findViewById(R.id.ll_history);
        layout = (LineWrapLayout) findViewById(R.id.sortquickindex_line_wrap);



        // The delete icon stays hidden until the field has text.
        home_image_search_delete.setVisibility(View.INVISIBLE);
        et_home_search.addTextChangedListener(new TextWatcher() {
            // Holds the text from before each edit, captured in beforeTextChanged, so a rejected
            // edit can be undone.
            String previousText = "";

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String afterChanged = et_home_search.getText().toString();

                boolean allowed = stringFilter(afterChanged);
                if (!TextUtils.isEmpty(afterChanged) && !allowed) {
                    // 含不允许的字符时恢复修改前的内容
                    Toast.makeText(NewSearchShopActivity.this, "不支持该字符", Toast.LENGTH_SHORT).show();
                    // setText fires onTextChanged again with the restored text, and that call sets
                    // the visibility.
                    et_home_search.setText(previousText);
                    return;
                }
                // Whitespace-only text such as "   " counts as empty: the results are hidden, the
                // hot-keyword panel returns in product mode, the result data is cleared and
                // pulling is turned off.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    refreshScrollView_ps.setVisibility(View.GONE);
                    if (!isbrand) {
                        searchLinearLayout.setVisibility(View.VISIBLE);
                    }
                    if (fuzzyqueryAdapter != null) {
                        if (products != null) {
                            products.clear();
                        }
                        fuzzyqueryAdapter.notifyDataSetChanged();
                        fuzzyqueryAdapter.setFooterText("");
                        refreshScrollView_ps.setMode(Mode.DISABLED);
                    }
                    if (brandadapter != null) {
                        if (brandtag != null) {
                            brandtag.clear();
                        }
                        brandadapter.notifyDataSetChanged();
                        refreshScrollView_ps.setMode(Mode.DISABLED);
                    }


                    home_image_search_delete.setVisibility(View.INVISIBLE);
                } else {
                    // Typing only shows the result area and the delete icon; no search runs until
                    // Enter, a tag tap or a pull.
                    refreshScrollView_ps.setVisibility(View.VISIBLE);
                    searchLinearLayout.setVisibility(View.GONE);
                    home_image_search_delete.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                previousText = s.toString();
            }

            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * True only if the whole string matches; for "" the "+" needs at least one character, so it
     * returns false, which is why the watcher checks for empty text first.
     */
    public boolean stringFilter(String str) {
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }


    @Override
    protected void processLogic() {

        // Brand mode has no hot keywords, so the panel stays hidden.
        if (isbrand) {
            et_home_search.setHint("搜索品牌");
            searchLinearLayout.setVisibility(View.GONE);
        } else {
            loadHotKeyWord();
        }

        // Opens the keyboard on the search field as soon as the screen is set up.
        KeyboardUtil.showKeyboard(et_home_search, NewSearchShopActivity.this);
    }

    /**
     * Loads the hot keywords for the current shop, or for the next shop when one is set, and shows
     * them as tags that start a search when tapped.
     */
    private void loadHotKeyWord() {
        String shopid = HomeInfo
                .getInstance().getShopid();
        if (HomeInfo.getInstance().getNextshop() != null) {
            shopid = HomeInfo.getInstance().getNextshop()
                    .getShop().getShopid();
        }
        ApiClient.getInstance().loadHotKeywords(shopid, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                final ArrayList<String> lishistory = new ArrayList<String>();
                Result<List<HotKey>> result = new Gson().fromJson(t,
                        new TypeToken<Result<List<HotKey>>>() {
                        }.getType());

                List<HotKey> hots = result.getResult();
                // A null keyword list leaves the panel and the result list as they were.
                if (hots != null) {
                    for (HotKey hot : hots) {
                        lishistory.add(hot.getKeyword());
                    }
                    layout.setData(lishistory);
                    layout.setOnItemClickListener(new TagClickListener() {

                        @Override
                        public void onClick(View view) {
                            // A tag tap searches page 1 for the tag's trimmed text, then puts that
                            // text in the field with the cursor at the end; the setText call runs
                            // the watcher's non-empty branch.
                            pageno = 1;
                            keyWord = ((TextView) view).getText().toString()
                                    .trim();
                            if (!keyWord.isEmpty()) {
                                initdata(pageno, keyWord);
                                et_home_search.setText(keyWord);
                                et_home_search.setSelection(keyWord.length());
                            }

                        }

                    });

                    // Shows the keyword panel in place of the result area.
                    refreshScrollView_ps.setVisibility(View.GONE);
                    searchLinearLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Called on the main thread for each posted Product. It refreshes the grid only while the
     * screen is paused, so changes made on another screen show on return.
     */
    public void onEventMainThread(Product evemodel) {
        if (!isvisable && fuzzyqueryAdapter != null) {
            fuzzyqueryAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in loadViewLayout.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        isvisable = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isvisable = true;
        super.onResume();
    }
}
