/*
 * Opens the share screen through MeTab for a logged-in user and reads its QR code image back with
 * ZXing. The default code must hold the server base URL plus the user's id. After the charge tab
 * is tapped, the same ImageView must hold a second link carrying that id. Tapping the share row
 * only shows a toast, because the app it needs is not installed. decode turns the ImageView's
 * bitmap into ARGB pixels and runs QRCodeReader over them.
 */
package com.telnezo.jms.me;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnezo.jms.R;
import com.telnezo.jms.TestEnv;
import com.telnezo.jms.activity.MeShareActivity;
import com.telnezo.jms.common.ApiClient;
import com.telnezo.jms.model.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Both QR codes carry the user's links; without WeChat sharing says so. */
@RunWith(RobolectricTestRunner.class)
public class MeShareTest extends TestEnv {

    @Test
    public void qrCodesDecodeToTheUsersLinks() throws Exception {
        TestEnv.setUp();
        Login login = TestEnv.login("13800000017");
        MeShareActivity activity = MeTab.open(MeShareActivity.class, R.id.rl_me_share);
        ImageView code = (ImageView) activity.findViewById(R.id.iv_share_code);
        // The expected link starts from ApiClient's base URL, so it follows whichever server the
        // test set up.
        assertEquals(ApiClient.getBaseUrl() + "jmsphp/xfz/tgsmxz.php?um=" + login.getUserid() + "&usertype=0", decode(code));
        // Tapping tv_charge redraws the same ImageView with the second link.
        activity.findViewById(R.id.tv_charge).performClick();
        assertEquals("http://d.shop.example?cid=1001&card=10&userType=1&type=1&rid=" + login.getUserid(), decode(code));

        // No messaging app is installed in the test environment, so the tap ends in a toast.
        activity.findViewById(R.id.rl_wechat).performClick();
        assertEquals("没有安装微信，请安装微信后再试", ShadowToast.getTextOfLatestToast());
    }

    static String decode(ImageView view) throws Exception {
        // The image is expected to be a BitmapDrawable. getPixels fills pixels row by row, with a
        // stride equal to the width.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white. decode throws when no QR code is
        // found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
