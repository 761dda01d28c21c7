/*
 * Handles the home-page promotion reply: Gson parses it into a Result of Edm.homewin, and only
 * code "1" goes further. Available red packets become one pager page, a RecyclerView of them under
 * a count title. Any page list that is not empty is shown in a full-width popup centred over the
 * fragment's shop list. A tap on the last page closes the popup: directly when there is a single
 * page, or through EdmPageChangeListener once the last page is selected.
 */
package com.telnezo.jms.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
    /**
     * Supplies the fragment whose mActivity inflates every view and whose lv_newshop anchors the
     * popup.
     */
    final EdmRequest outer;

    EdmCallback(EdmRequest o)
    {
        outer = o;
    }

    @Override
    public void onSuccess(String t)
    {
        // HomewinResultType keeps Result's generic type for Gson. The code is compared as
        // the string "1".
        Edm.homewin homewin = ((Result<Edm.homewin>) new Gson().fromJson(t, new HomewinResultType(this).getType())).getResult();
        if (homewin.getCode().equals("1"))
        {
            ArrayList<View> pages = new ArrayList<View>();
            // A null or empty red packet list adds no page, and with no pages no popup is shown.
            if (homewin.getAvailablered() != null && homewin.getAvailablered().size() > 0)
            {
                View redPacketPage = View.inflate(outer.fragment.mActivity, R.layout.page_edm_red_packet, null);
                RecyclerView recyclerView = (RecyclerView)redPacketPage.findViewById(R.id.rv_edm_red);
                TextView textView = (TextView)redPacketPage.findViewById(R.id.tv_edm_red_title);
                // With three packets the title reads "恭喜您获得3个红包".
                textView.setText("恭喜您获得" + homewin.getAvailablered().size() + "个红包");
                recyclerView.setLayoutManager(new LinearLayoutManager(outer.fragment.mActivity));
                // RedPacketAdapter receives the same list whose size the title reports.
                recyclerView.setAdapter(new RedPacketAdapter(outer.fragment.mActivity, homewin.getAvailablered()));
                pages.add(redPacketPage);
            }
            if (pages.size() != 0)
            {
                View popupView = View.inflate(outer.fragment.mActivity, R.layout.pop_edm, null);
                CirclePageIndicator circlePageIndicator = (CirclePageIndicator)popupView.findViewById(R.id.indicator_edm);
                ViewPager viewPager = (ViewPager)popupView.findViewById(R.id.vp_edm);
                viewPager.setAdapter(new EdmAdapter(outer.fragment.mActivity, pages));
                circlePageIndicator.setViewPager(viewPager);
                // Width is the screen's pixel width from ScreenUtils and height fills the parent,
                // so the popup spans the whole screen width.
                final PopupWindow popupWindow = new PopupWindow(popupView, ScreenUtils.getScreenWidth(outer.fragment.mActivity), ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.showAtLocation(outer.fragment.lv_newshop, Gravity.CENTER, 0, 0);
                if (pages.size() == 1)
                {
                    // a single page needs no indicator; tapping it closes the popup
                    circlePageIndicator.setVisibility(View.GONE);
                    // Only one page can be added here, so this is the red packet page.
                    pages.get(pages.size() - 1).setOnClickListener(new EdmCloseClickListener(this, popupWindow));
                }
                // Set for any page count; with two pages, selecting position 1 attaches the close
                // listener to the second page.
                circlePageIndicator.setOnPageChangeListener(new EdmPageChangeListener(this, pages, popupWindow));
            }
        }
    }
}
