// Stands in for the camera QR-code scanner com.mining.app.zxing.ui.MipcaActivityCapture (not served):
// without a camera nothing can be scanned, so it finishes at once with RESULT_CANCELED.
package com.mining.app.zxing.ui;

import android.app.Activity;
import android.os.Bundle;

public class MipcaActivityCapture extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
