/*
 * Connects ClearActivity's annotated fields and click methods to views in an inflated layout. It
 * looks up the photo view, header and ad container by id and assigns them to the activity. It then
 * attaches click listeners to the AI and manual clear buttons that call the matching activity
 * methods. Each lookup requires the view to exist with the expected type.
 */
package com.brirabex.changebg.ui.clear;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirabex.changebg.R;
import com.brirabex.changebg.view.item.Header;
import com.github.chrisbanes.photoview.PhotoView;

public class ClearActivity_ViewBinding implements Unbinder {
    private ClearActivity target;

    private View btnClearAI;
    private View btnClearManual;

    public ClearActivity_ViewBinding(final ClearActivity target, View source) {
        this.target = target;

        target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photoView, "field 'mPhotoView'", PhotoView.class);
        target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", Header.class);
        target.mLlAds = Utils.findRequiredViewAsType(source, R.id.llAds, "field 'mLlAds'", LinearLayout.class);

        btnClearAI = Utils.findRequiredView(source, R.id.btnClearAI, "method 'clickClearAI'");
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a quick double tap does not start two clear runs.
        btnClearAI.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClearAI();
            }
        });

        btnClearManual = Utils.findRequiredView(source, R.id.btnClearManual, "method 'clickClearManual'");
        btnClearManual.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClearManual();
            }
        });
    }

    @Override
    public void unbind() {
        target = null;
    }
}
