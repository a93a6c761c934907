/*
 * Base for the app's dialogs. It applies the TransparentDialog style and offers setupWindow, which
 * subclasses call from onCreate to center the window and stretch it across the screen.
 */
package com.brirabex.changebg.view.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.brirabex.changebg.R;

@Deprecated
public abstract class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, R.style.TransparentDialog);
    }

    protected void setupWindow() {
        // getWindow can return null; then sizing is skipped.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            //start from the window's current attributes
            params.copyFrom(getWindow().getAttributes());
            // Copying the current attributes first keeps the style's values; only the width
            // becomes full width and the height wraps the content.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
        }
    }
}
