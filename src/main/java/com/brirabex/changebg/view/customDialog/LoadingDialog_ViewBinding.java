/*
 * Looks up the text panel and its text view by id for LoadingDialog, throwing if either is missing
 * or of another type. unbind drops only the target reference.
 */
package com.brirabex.changebg.view.customDialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirabex.changebg.R;

public class LoadingDialog_ViewBinding implements Unbinder {
    private LoadingDialog target;

    public LoadingDialog_ViewBinding(LoadingDialog target, View source) {
        this.target = target;

        target.mLlProcess = Utils.findRequiredViewAsType(source, R.id.llProcess, "field 'mLlProcess'", LinearLayout.class);
        target.mTvProcess = Utils.findRequiredViewAsType(source, R.id.tvProcess, "field 'mTvProcess'", TextView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}
