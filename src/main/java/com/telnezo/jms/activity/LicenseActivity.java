/*
 * Shows a shop's license photos. The shop arrives as the serializable "shop" extra; without it the
 * screen closes. findViewById fills the six row fields that processLogic and setListener then use,
 * so views must be found before those two run. processLogic hides each row whose image is empty,
 * and tapping a visible row opens ImageShowActivity with that license's image in the "img" extra
 * and its display name in "title".
 */
package com.telnezo.jms.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.telnezo.jms.BaseSwipeActivity;
import com.telnezo.jms.R;
import com.telnezo.jms.model.Shop;

/**
 * 证照查看
 */
public class LicenseActivity extends BaseSwipeActivity implements View.OnClickListener {

    private RelativeLayout rl_yiye_license, rl_shuiwu_license, rl_shipin_license, rl_jiulei_license, rl_yancao_license, rl_weisheng_license;
    /**
     * Set from the intent in processLogic and read by onClick to pick the image for the tapped
     * row.
     */
    private Shop shop;

    @Override
    protected void findViewById() {

        findHeadrId();
        tv_head_title.setText("查看证照");

        rl_yiye_license = (RelativeLayout) findViewById(R.id.rl_yiye_license);
        rl_shuiwu_license = (RelativeLayout) findViewById(R.id.rl_shuiwu_license);
        rl_shipin_license = (RelativeLayout) findViewById(R.id.rl_shipin_license);
        rl_jiulei_license = (RelativeLayout) findViewById(R.id.rl_jiulei_license);
        rl_yancao_license = (RelativeLayout) findViewById(R.id.rl_yancao_license);
        rl_weisheng_license = (RelativeLayout) findViewById(R.id.rl_weisheng_license);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_license);
    }

    @Override
    public void onClick(View view) {
        // Only the six license rows have this listener, so one of the six cases always supplies
        // the extras.
        Intent intent = new Intent(this, ImageShowActivity.class);
        switch (view.getId()) {
            case R.id.rl_yiye_license:
                intent.putExtra("img", shop.getYinyeimg());
                intent.putExtra("title", "营业执照");
                break;
            case R.id.rl_shuiwu_license:
                intent.putExtra("img", shop.getShuiwuimg());
                intent.putExtra("title", "税务登记证");
                break;
            case R.id.rl_shipin_license:
                intent.putExtra("img", shop.getShipinimg());
                intent.putExtra("title", "食品流通许可证");
                break;
            case R.id.rl_jiulei_license:
                intent.putExtra("img", shop.getJiuleiimg());
                intent.putExtra("title", "酒类零售许可证");
                break;
            case R.id.rl_yancao_license:
                intent.putExtra("img", shop.getYancaoimg());
                intent.putExtra("title", "烟草专卖零售许可证");
                break;
            case R.id.rl_weisheng_license:
                intent.putExtra("img", shop.getWeishengimg());
                intent.putExtra("title", "卫生许可证");
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    @Override
    protected void processLogic() {
        // A missing extra gives null here, and the screen finishes instead of showing rows with
        // nothing behind them.
        shop = (Shop) getIntent().getSerializableExtra("shop");
        if (shop == null) {
            finish();
        } else {
            // Rows with no image are hidden, so a user can only tap a row that has a picture to
            // show.
            if (TextUtils.isEmpty(shop.getYinyeimg())) {
                rl_yiye_license.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(shop.getShuiwuimg())) {
                rl_shuiwu_license.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(shop.getShipinimg())) {
                rl_shipin_license.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(shop.getJiuleiimg())) {
                rl_jiulei_license.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(shop.getYancaoimg())) {
                rl_yancao_license.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(shop.getWeishengimg())) {
                rl_weisheng_license.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setListener() {
        // Listeners are set on all six rows, including hidden ones; a hidden row cannot be tapped,
        // so no extra check is needed in onClick.
        rl_yiye_license.setOnClickListener(this);
        rl_shuiwu_license.setOnClickListener(this);
        rl_shipin_license.setOnClickListener(this);
        rl_jiulei_license.setOnClickListener(this);
        rl_yancao_license.setOnClickListener(this);
        rl_weisheng_license.setOnClickListener(this);
    }
}
