package com.telnezo.jms.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnezo.jms.R;
import com.telnezo.jms.common.ScreenUtils;
import com.telnezo.jms.adapter.EdmAdapter;
import com.telnezo.jms.adapter.RedPacketAdapter;
import com.telnezo.jms.model.Edm;
import com.telnezo.jms.model.Result;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.kymjs.kjframe.http.HttpCallBack;

class EdmCallback extends HttpCallBack
{
    final EdmRequest outer;

    EdmCallback(EdmRequest o)
    {
        outer = o;
    }

    @Override
    public void onSuccess(String t)
    {
        // The anonymous TypeToken keeps Result's generic type for Gson. The code is compared as
        // the string "1".
        Edm.homewin homewin = ((Result<Edm.homewin>) new Gson().fromJson(t, new HomewinResultType(this).getType())).getResult();
        if (homewin.getCode().equals("1"))
        {
            ArrayList<View> arrayList = new ArrayList<View>();
            // A null or empty red packet list adds no page, and with no pages no popup is shown.
            if (homewin.getAvailablered() != null && homewin.getAvailablered().size() > 0)
            {
                View inflate = View.inflate(outer.fragment.mActivity, R.layout.page_edm_red_packet, null);
                RecyclerView recyclerView = (RecyclerView)inflate.findViewById(R.id.rv_edm_red);
                TextView textView = (TextView)inflate.findViewById(R.id.tv_edm_red_title);
                textView.setText("\u606d\u559c\u60a8\u83b7\u5f97" + homewin.getAvailablered().size() + "\u4e2a\u7ea2\u5305");
                recyclerView.setLayoutManager(new LinearLayoutManager(outer.fragment.mActivity));
                recyclerView.setAdapter(new RedPacketAdapter(outer.fragment.mActivity, homewin.getAvailablered()));
                arrayList.add(inflate);
            }
            if (arrayList.size() != 0)
            {
                View inflate2 = View.inflate(outer.fragment.mActivity, R.layout.pop_edm, null);
                CirclePageIndicator circlePageIndicator = (CirclePageIndicator)inflate2.findViewById(R.id.indicator_edm);
                ViewPager viewPager = (ViewPager)inflate2.findViewById(R.id.vp_edm);
                viewPager.setAdapter(new EdmAdapter(outer.fragment.mActivity, arrayList));
                circlePageIndicator.setViewPager(viewPager);
                // Width is the screen width and -1 is MATCH_PARENT. Gravity 17 is Gravity.CENTER.
                final PopupWindow popupWindow = new PopupWindow(inflate2, ScreenUtils.getScreenWidth(outer.fragment.mActivity), -1);
                popupWindow.showAtLocation(outer.fragment.lv_newshop, 17, 0, 0);
                if (arrayList.size() == 1)
                {
                    // a single page needs no indicator; tapping it closes the popup
                    circlePageIndicator.setVisibility(8);
                    // Only one page can be added here, so this is the red packet page.
                    arrayList.get(arrayList.size() - 1).setOnClickListener(new EdmCloseClickListener(this, popupWindow));
                }
                circlePageIndicator.setOnPageChangeListener(new EdmPageChangeListener(this, arrayList, popupWindow));
            }
        }
    }
}
