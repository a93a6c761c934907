/*
 * Connects CropBGPhotoActivity to its layout through ButterKnife: the constructor looks up the
 * four bound fields and the twelve crop buttons in the source view and routes each button's clicks
 * to the activity's click method. The button views are kept in fields so that unbind can detach
 * their listeners and drop every reference to the activity and its views. The constructor needs
 * the inflated layout, and unbind may be called only once.
 */
package com.brirabex.changebg.ui.cropBg;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirabex.changebg.R;
import com.brirabex.changebg.view.item.Header;
import com.isseiaoki.simplecropview.CropImageView;

/**
 * Holds the activity until unbind, which sets it to null to mark the binding as released.
 */
public class CropBGPhotoActivity_ViewBinding implements Unbinder {
    private CropBGPhotoActivity target;

    /**
     * One field per button, kept only so unbind can remove that button's click listener.
     */
    private View viewFitImage;
    private View view1_1;
    private View view3_4;
    private View view4_3;
    private View view9_16;
    private View view16_9;
    private View viewCustom;
    private View viewFree;
    private View viewCircle;
    private View viewCircleSquare;
    private View viewRotateLeft;
    private View viewRotateRight;

    public CropBGPhotoActivity_ViewBinding(final CropBGPhotoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is absent from the layout or the view has
        // another type, so a layout change surfaces at binding time rather than as a null field
        // later.
        target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropImageView'", CropImageView.class);
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", Header.class);
        target.mLlAds = Utils.findRequiredViewAsType(source, R.id.llAds, "field 'mLlAds'", LinearLayout.class);
        target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
        // All twelve buttons share the one click method, which tells them apart by view id; the
        // description string only appears in the error message when the view is missing.
        view = Utils.findRequiredView(source, R.id.buttonFitImage, "method 'click'");
        viewFitImage = view;
        // DebouncingOnClickListener drops clicks that arrive before an earlier one has been
        // dispatched, so a rapid double tap reaches click once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.button1_1, "method 'click'");
        view1_1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.button3_4, "method 'click'");
        view3_4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.button4_3, "method 'click'");
        view4_3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.button9_16, "method 'click'");
        view9_16 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.button16_9, "method 'click'");
        view16_9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonCustom, "method 'click'");
        viewCustom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonFree, "method 'click'");
        viewFree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonCircle, "method 'click'");
        viewCircle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonShowCircleButCropAsSquare, "method 'click'");
        viewCircleSquare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonRotateLeft, "method 'click'");
        viewRotateLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonRotateRight, "method 'click'");
        viewRotateRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CropBGPhotoActivity target = this.target;
        // A second unbind throws instead of passing silently, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCropImageView = null;
        target.mHeader = null;
        target.mLlAds = null;
        target.mHorizontalScrollView = null;

        // Listeners are removed as well as the references, since each anonymous listener captures
        // the activity and would otherwise keep it reachable from these views.
        viewFitImage.setOnClickListener(null);
        viewFitImage = null;
        view1_1.setOnClickListener(null);
        view1_1 = null;
        view3_4.setOnClickListener(null);
        view3_4 = null;
        view4_3.setOnClickListener(null);
        view4_3 = null;
        view9_16.setOnClickListener(null);
        view9_16 = null;
        view16_9.setOnClickListener(null);
        view16_9 = null;
        viewCustom.setOnClickListener(null);
        viewCustom = null;
        viewFree.setOnClickListener(null);
        viewFree = null;
        viewCircle.setOnClickListener(null);
        viewCircle = null;
        viewCircleSquare.setOnClickListener(null);
        viewCircleSquare = null;
        viewRotateLeft.setOnClickListener(null);
        viewRotateLeft = null;
        viewRotateRight.setOnClickListener(null);
        viewRotateRight = null;
    }
}
