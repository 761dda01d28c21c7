/*
 * Shows the user's red packets in a pull-to-refresh recycler list, loading them page by page from
 * ApiClient and parsing each JSON reply with Gson. The page field is shared between the pull
 * listeners and loadPageData: it moves forward only after a page with entries loads, so each
 * pull-up asks for the next page. An empty first page swaps in an empty-state view and turns off
 * pulling. The activity registers on EventBus when its layout is set and unregisters in onDestroy,
 * so Redlist events reach it only while it exists.
 */
package com.telnezo.jms.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshObservableRecyclerView;
import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.adapter.RedEnvelopeAdapter;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.common.AppDataManager;
import com.telnezo.jms.common.DialogHelper;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.model.Red;
import com.telnezo.jms.model.Redlist;
import com.telnezo.jms.model.Redlistnew;
import com.telnezo.jms.model.Result;
import com.util.toast.ToastUtil;

import java.util.List;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.http.HttpCallBack;

public class RedPacketActivity extends BaseSwipeActivity {
    PullToRefreshObservableRecyclerView redpacket_lv;
    RelativeLayout meidingdan;
    RelativeLayout rl_tishi_guize;
    ObservableRecyclerView recyclerView;

    RedEnvelopeAdapter getredenvelopesAdapter;


    /**
     * Next page number to request; reset to 1 for a fresh load and advanced after each successful
     * page.
     */
    int page = 1;
    /**
     * True between onResume and onPause; the event handler uses it to act only while the screen is
     * in the background.
     */
    boolean isvisable;

    private List<Red> results;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.r_packet_activity);
        EventBus.getDefault().register(this);
    }


    @Override
    protected void findViewById() {
        findHeadrId();
        // Copies the shop id from HomeInfo into AppDataManager only when it is non-empty, so an
        // empty id never replaces a stored one.
        tv_head_title.setText("我的红包");

        meidingdan = (RelativeLayout) findViewById(R.id.meidingdan);
        rl_tishi_guize = (RelativeLayout) findViewById(R.id.rl_tishi_guize);
        rl_tishi_guize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RedPacketActivity.this, BannerActivity.class);
                intent.putExtra("tagname", "红包使用规则");
                intent.putExtra("isshare", "0");
                intent.putExtra("url", "http://shop.example/appweb/web/index/redrule.php");
                startActivity(intent);
            }
        });
        redpacket_lv = (PullToRefreshObservableRecyclerView) findViewById(R.id.redpacket_lv);
        // Pulling stays off here; setListener turns on both pull directions once the refresh
        // listener is attached.
        redpacket_lv.setMode(Mode.DISABLED);
        recyclerView = redpacket_lv.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (!TextUtils.isEmpty(HomeInfo.getInstance().getShopid())) {
            AppDataManager.setShopId(HomeInfo.getInstance().getShopid());
        }
    }

    @Override
    protected void setListener() {

        redpacket_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableRecyclerView> refreshView) {
                // Pull-down starts over at page 1, which makes onSuccess build a new adapter
                // instead of appending.
                page = 1;
                loadPageData(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObservableRecyclerView> refreshView) {
                // Pull-up requests the current value of page, which already points past the last
                // page that loaded.
                loadPageData(page);
                redpacket_lv.onRefreshComplete();
            }
        });
        redpacket_lv.setMode(Mode.BOTH);
    }

    @Override
    protected void processLogic() {
        page = 1;
        loadPageData(page);
    }

    public void loadPageData(final int pageNo) {
        ApiClient.getInstance().getRedPacketList(pageNo, new HttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
                DialogHelper.showLoading(RedPacketActivity.this, "");
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ToastUtil.show("获取数据失败");
            }

            @Override
            public void onFinish() {
                DialogHelper.dismissLoading();
                // Ends the pull spinner whether the request succeeded or failed.
                redpacket_lv.onRefreshComplete();
                super.onFinish();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                Result<Redlistnew> result = new Gson().fromJson(s, new TypeToken<Result<Redlistnew>>() {
                }.getType());
                Redlistnew redlistnew = result.getResult();
                List<Red> results = redlistnew.getOrderlist();
                // An empty or missing list on page 1 shows the empty-state view, hides the rules
                // row and disables pulling, so no further pages are requested.
                if (pageNo == 1 && (results == null || results.size() == 0)) {
                    meidingdan.setVisibility(View.VISIBLE);
                    rl_tishi_guize.setVisibility(View.GONE);
                    redpacket_lv.setMode(Mode.DISABLED);
                } else {

                    // Page 1 replaces the whole list with a new adapter. Later pages append to the
                    // existing adapter, which a page-1 load has already created.
                    if (pageNo == 1) {
                        getredenvelopesAdapter = new RedEnvelopeAdapter(RedPacketActivity.this, results);
                        recyclerView.setAdapter(getredenvelopesAdapter);
                    } else {
                        getredenvelopesAdapter.addData(results);
                    }
                    redpacket_lv.onRefreshComplete();
                    // Example: the first load succeeds with page at 1, so page becomes 2 and the
                    // next pull-up fetches page 2. If that succeeds, page becomes 3.
                    page++;
                }
            }


        });
    }

    // Refresh the list when a red packet change arrives while the screen is in the background.
    public void onEventMainThread(Redlist event) {
        // The adapter is null until the first non-empty page loads, so events that arrive before
        // then are ignored.
        if (!isvisable && getredenvelopesAdapter != null) {
            getredenvelopesAdapter.refreshData();
        }

    }

    @Override
    protected void onResume() {

        isvisable = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isvisable = false;

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in loadViewLayout, so the bus no longer holds this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
