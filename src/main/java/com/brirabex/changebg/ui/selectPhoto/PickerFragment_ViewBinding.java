/*
 * Butter Knife binding that looks up PickerFragment's grid and progress bar into its fields, and
 * clears them on unbind.
 */
package com.brirabex.changebg.ui.selectPhoto;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirabex.changebg.R;

public class PickerFragment_ViewBinding implements Unbinder {
    private PickerFragment target;

    public PickerFragment_ViewBinding(PickerFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    }

    /**
     * Unbinding can be done only once, and a second call throws.
     */
    public void unbind() {
        PickerFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mProgressBar = null;
    }
}
