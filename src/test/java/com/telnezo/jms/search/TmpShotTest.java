package com.telnezo.jms.search;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.NewSearchShopActivity;
import com.telnezo.jms.activity.ProductDetailsActivity;
import com.telnezo.jms.model.HomeInfo;
import com.telnezo.jms.view.LineWrapLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotTest {
    @Test
    public void shots() throws Exception {
        NewSearchShopActivity search = SearchTest.openSearch();
        LineWrapLayout hot = (LineWrapLayout) search.findViewById(R.id.sortquickindex_line_wrap);
        assertTrue(TestEnv.waitFor(() -> hot.getChildCount() > 0, 5000));
        SearchTest.settle();
        shot(search, "/tmp/s6_hot.png");
        SearchTest.type(search, "0");
        SearchTest.enter(search);
        TestEnv.waitFor(() -> false, 1500);
        SearchTest.settle();
        shot(search, "/tmp/s6_res.png");
        com.telnezo.jms.TestEnv.setUp();
        HomeInfo.getInstance().setShopid("s1");
        NewSearchShopActivity b = org.robolectric.Robolectric.buildActivity(NewSearchShopActivity.class, new Intent().setClassName("com.telnezo.jms", NewSearchShopActivity.class.getName()).putExtra("isbrand", true)).setup().get();
        SearchTest.type(b, "乐");
        SearchTest.enter(b);
        TestEnv.waitFor(() -> false, 1500);
        SearchTest.settle();
        shot(b, "/tmp/s6_brand.png");
        ProductDetailsActivity page = ProductDetailsTest.open(new Intent().putExtra("pid", "p1"));
        SearchTest.settle();
        shot(page, "/tmp/s7_page.png");
    }

    static void shot(Activity a, String f) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
