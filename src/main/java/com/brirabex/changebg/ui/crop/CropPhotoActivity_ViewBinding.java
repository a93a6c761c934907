/*
 * Connects CropPhotoActivity's annotated fields and its click handler to views found under the
 * given root. The constructor looks up each required view and stores the four widgets in the
 * activity's fields. It gives each of the twelve buttons a debouncing listener that forwards to
 * click, and keeps those buttons so unbind can detach them. unbind reverses all of this and may
 * run only once.
 */
package com.brirabex.changebg.ui.crop;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirabex.changebg.R;
import com.brirabex.changebg.view.item.Header;
import com.isseiaoki.simplecropview.CropImageView;

public class CropPhotoActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats null as a sign that it already ran.
     */
    private CropPhotoActivity target;

    /**
     * These are kept only so unbind can remove the listener each button received.
     */
    private View viewFitImage;
    private View view1To1;
    private View view3To4;
    private View view16To9;
    private View view4To3;
    private View view9To16;
    private View viewCustom;
    private View viewFree;
    private View viewCircleSquare;
    private View viewRotateLeft;
    private View viewCircle;
    private View viewRotateRight;

    /**
     * source is the root that is searched. A missing id makes the Utils lookup throw with the
     * quoted field or method name in its message, so the layout must contain every id used here.
     */
    public CropPhotoActivity_ViewBinding(final CropPhotoActivity target, View source) {
        this.target = target;

        View view;
        // The AsType lookup also casts, so a view of another class under this id fails here rather
        // than later.
        target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropImageView'", CropImageView.class);
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", Header.class);
        target.mLlAds = Utils.findRequiredViewAsType(source, R.id.llAds, "field 'mLlAds'", LinearLayout.class);
        target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
        // The button isn't stored in the activity; it reaches the activity only through click.
        view = Utils.findRequiredView(source, R.id.buttonFitImage, "method 'click'");
        viewFitImage = view;
        // The debouncing listener ignores further clicks until the reset it posts after an
        // accepted click has run.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every button passes its own view, so click tells them apart by id.
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.button1_1, "method 'click'");
        view1To1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.button3_4, "method 'click'");
        view3To4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.button4_3, "method 'click'");
        view4To3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.button9_16, "method 'click'");
        view9To16 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.button16_9, "method 'click'");
        view16To9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonCustom, "method 'click'");
        viewCustom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonFree, "method 'click'");
        viewFree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonCircle, "method 'click'");
        viewCircle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonShowCircleButCropAsSquare, "method 'click'");
        viewCircleSquare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        // The rotate buttons share the same handler as the ratio and shape buttons.
        view = Utils.findRequiredView(source, R.id.buttonRotateLeft, "method 'click'");
        viewRotateLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonRotateRight, "method 'click'");
        viewRotateRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
    }

    /**
     * Detaches everything the constructor attached. The activity's view fields are null afterwards
     * and must not be used.
     */
    @Override
    public void unbind() {
        CropPhotoActivity target = this.target;
        // A second call fails fast instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCropImageView = null;
        target.mHeader = null;
        target.mLlAds = null;
        target.mHorizontalScrollView = null;

        // Removing each listener drops the reference to the activity that the button held through
        // it.
        viewFitImage.setOnClickListener((View.OnClickListener)null);
        this.viewFitImage = null;
        view1To1.setOnClickListener((View.OnClickListener)null);
        this.view1To1 = null;
        view3To4.setOnClickListener((View.OnClickListener)null);
        this.view3To4 = null;
        view16To9.setOnClickListener((View.OnClickListener)null);
        this.view16To9 = null;
        view4To3.setOnClickListener((View.OnClickListener)null);
        this.view4To3 = null;
        view9To16.setOnClickListener((View.OnClickListener)null);
        this.view9To16 = null;
        viewCustom.setOnClickListener((View.OnClickListener)null);
        this.viewCustom = null;
        viewFree.setOnClickListener((View.OnClickListener)null);
        this.viewFree = null;
        viewCircle.setOnClickListener((View.OnClickListener)null);
        this.viewCircle = null;
        viewCircleSquare.setOnClickListener((View.OnClickListener)null);
        this.viewCircleSquare = null;
        viewRotateLeft.setOnClickListener((View.OnClickListener)null);
        this.viewRotateLeft = null;
        viewRotateRight.setOnClickListener((View.OnClickListener)null);
        this.viewRotateRight = null;
    }
}
