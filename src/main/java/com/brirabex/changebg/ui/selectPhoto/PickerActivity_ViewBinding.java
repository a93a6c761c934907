/*
 * Butter Knife binding for PickerActivity. It looks up the header and the ad container into the
 * activity's fields and connects the pick and camera buttons to their click methods. unbind undoes
 * this.
 */
package com.brirabex.changebg.ui.selectPhoto;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirabex.changebg.R;
import com.brirabex.changebg.view.item.Header;

public class PickerActivity_ViewBinding implements Unbinder {
    private PickerActivity target;
    private View viewPick;
    private View viewCamera;

    public PickerActivity_ViewBinding(final PickerActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the layout has no view with this id or the view has
        // another type.
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", Header.class);
        target.mLLAds = Utils.findRequiredViewAsType(source, R.id.llAds, "field 'mLLAds'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btnPick, "method 'clickPickPhoto'");
        viewPick = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first one's
        // frame is finished, so a double tap doesn't start two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPickPhoto();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCamera, "method 'clickCamera'");
        viewCamera = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCamera();
            }
        });
    }

    /**
     * Unbinding can be done only once, and a second call throws. Removing the click listeners
     * stops the buttons from holding a reference to the activity.
     */
    public void unbind() {
        PickerActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mHeader = null;
        target.mLLAds = null;

        viewPick.setOnClickListener(null);
        viewPick = null;
        viewCamera.setOnClickListener(null);
        viewCamera = null;
    }
}
