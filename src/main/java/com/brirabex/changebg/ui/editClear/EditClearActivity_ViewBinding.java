/*
 * Wires EditClearActivity to its layout: each view is looked up by id, cast and stored in the
 * activity's fields, and the undo, redo, save and back views get click listeners that call the
 * activity's handlers. This class can assign those fields only because they are package-visible
 * and it sits in the same package.
 */
package com.brirabex.changebg.ui.editClear;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirabex.changebg.R;
import com.brirabex.changebg.view.view.BrushClearView;
import com.brirabex.changebg.view.view.TouchClearView;

public class EditClearActivity_ViewBinding implements Unbinder {
    private EditClearActivity target;

    /**
     * References to the four clickable views, kept alongside the activity reference.
     */
    private View undoView;
    private View redoView;
    private View saveView;
    private View backView;

    public EditClearActivity_ViewBinding(final EditClearActivity target, View source) {
        this.target = target;

        target.rlImageViewContainer = Utils.findRequiredViewAsType(source, R.id.rl_image_view_container, "field 'rlImageViewContainer'", RelativeLayout.class);
        View view;
        // Views that both fill a field and take a click are looked up once and then cast; the
        // description names both uses, so a missing id reports each of them.
        view = Utils.findRequiredView(source, R.id.llUndo, "field 'mLlUndo' and method 'clickUndo'");
        target.mLlUndo = Utils.castView(view, R.id.llUndo, "field 'mLlUndo'", LinearLayout.class);
        undoView = view;
        // ButterKnife's debouncing listener collapses rapid repeated clicks, so a quick double tap
        // triggers the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUndo();
            }
        });
        view = Utils.findRequiredView(source, R.id.llRedo, "field 'mLlRedo' and method 'clickRedo'");
        target.mLlRedo = Utils.castView(view, R.id.llRedo, "field 'mLlRedo'", LinearLayout.class);
        redoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRedo();
            }
        });
        target.mSbOffset = Utils.findRequiredViewAsType(source, R.id.sbOffset, "field 'mSbOffset'", SeekBar.class);
        target.mSbSize = Utils.findRequiredViewAsType(source, R.id.sbSizeBrush, "field 'mSbSize'", SeekBar.class);
        target.mTouchClearView = Utils.findRequiredViewAsType(source, R.id.touchClearView, "field 'mTouchClearView'", TouchClearView.class);
        target.mBrushClearView = Utils.findRequiredViewAsType(source, R.id.brushClearView, "field 'mBrushClearView'", BrushClearView.class);
        target.mTvClearManual = Utils.findRequiredViewAsType(source, R.id.tvClearManual, "field 'mTvClearManual'", TextView.class);

        // Save and back have no field, so only their listeners are set.
        view = Utils.findRequiredView(source, R.id.llSave, "method 'clickSave'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSave();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgBack, "method 'clickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
    }

    @Override
    public void unbind() {
        // Releasing drops only the activity reference held here.
        target = null;
    }
}
