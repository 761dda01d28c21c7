package com.telnezo.jms.cart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.MainActivity;
import com.telnezo.jms.activity.MeAddAddressActivityNew;
import com.telnezo.jms.activity.ShoppingOrdersActivity;
import com.telnezo.jms.view.CommentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotTest {
    static void shot(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/shot7_" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        TestEnv.setUp();
        CartEnv.returningUser("13800000999");
        MainActivity main = CartEnv.openCart();
        CartEnv.add(main, "p1", 2);
        CartEnv.add(main, "p18", 1);
        CartEnv.idle(200);
        shot(main.getWindow().getDecorView(), "cart");
        ((android.support.v7.widget.RecyclerView) CartEnv.cart(main).getView().findViewById(android.R.id.list)).scrollToPosition(3);
        CartEnv.idle(200);
        shot(main.getWindow().getDecorView(), "cart2");
    }
}
