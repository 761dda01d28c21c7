package com.telnezo.jms.fragment;

import android.app.Dialog;
import android.content.Intent;

import com.telnezo.jms.view.DialogClickListener;

class NewPageFragment$18$1 implements DialogClickListener {
    final NewPageFragment$18 outer;

    NewPageFragment$18$1(NewPageFragment$18 o) {
        outer = o;
    }

    @Override
    public void onClick(Dialog dialog) {
        // The confirm button opens the system Settings screen so location can be turned on.
        outer.fragment.mActivity.startActivity(new Intent("android.settings.SETTINGS"));
    }
}
