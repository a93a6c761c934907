/*
 * Wires ConfirmDialog by looking up the title, message and both buttons by id, throwing when one
 * is missing or of the wrong type. It routes button clicks to clickCancel and clickOK, and keeps
 * the two button views in fields.
 */
package com.brirabex.changebg.view.customDialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirabex.changebg.R;

public class ConfirmDialog_ViewBinding implements Unbinder {
    private ConfirmDialog target;

    private View cancelView;
    private View okView;

    public ConfirmDialog_ViewBinding(final ConfirmDialog target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTitle'", TextView.class);

        // Each button feeds both a field and a click method, so the view is found once and then
        // cast, with the error text naming both uses.
        View cancelView = Utils.findRequiredView(source, R.id.btnCancel, "field 'mCancel' and method 'clickCancel'");
        target.mCancel = Utils.castView(cancelView, R.id.btnCancel, "field 'mCancel'", Button.class);
        this.cancelView = cancelView;
        // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables on the
        // main thread, so a quick double tap runs the handler once.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCancel();
            }
        });

        View okView = Utils.findRequiredView(source, R.id.btnOk, "field 'mOk' and method 'clickOK'");
        target.mOk = Utils.castView(okView, R.id.btnOk, "field 'mOk'", Button.class);
        this.okView = okView;
        okView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickOK();
            }
        });

        target.mMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'mMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        // Only the target reference is cleared; the stored button views and their listeners stay
        // as they are.
        target = null;
    }
}
