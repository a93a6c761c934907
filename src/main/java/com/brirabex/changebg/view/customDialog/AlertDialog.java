/*
 * Custom alert with an optional title and message, a positive button that is always shown, and an
 * optional negative one. Builder collects texts, listeners and cancel flags. create hands the
 * builder itself to the dialog, and onCreate reads it when the dialog first shows, so the
 * builder's values at that moment are what appear. A button click runs its listener, if any, then
 * dismisses.
 */
package com.brirabex.changebg.view.customDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.brirabex.changebg.R;

public class AlertDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Shared by reference with the Builder, not copied.
     */
    private final Builder builder;

    public AlertDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled; any other view returns without dismissing.
        switch (v.getId()) {
            case R.id.btn_positive:
                if (builder.positiveListener != null) {
                    builder.positiveListener.onButtonClick(v);
                }
                break;
            case R.id.btn_negative:
                if (builder.negativeListener != null) {
                    builder.negativeListener.onButtonClick(v);
                }
                break;
            default:
                return;
        }
        // Dismissing after the listener means the listener runs while the dialog is still showing;
        // dismissal also fires the dismiss listener set in onCreate.
        dismiss();
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults: the back key cancels, an outside touch does not.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;
        private String title;
        private String message;
        private ButtonListener positiveListener;
        private ButtonListener negativeListener;
        private DismissListener dismissListener;
        private String positiveText;
        private String negativeText;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Resource id overloads resolve text through the builder's context and delegate to the
         * String versions.
         */
        public Builder setTitle(int titleId) {
            return setTitle(context.getString(titleId));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        public Builder setPositiveButton(int textId, ButtonListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setPositiveButton(String text, ButtonListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public AlertDialog create() {
            return new AlertDialog(context, this);
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        public Builder setNegativeButton(int textId, ButtonListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }


        public Builder setNegativeButton(String text, ButtonListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public AlertDialog show() {
            final AlertDialog dialog = create();
            // The context is cast to Activity, so show requires an Activity context; when the
            // activity is finishing, the dialog is created but not shown and is still returned.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
            return dialog;
        }

    }

    public interface ButtonListener {
        void onButtonClick(View v);
    }

    public interface DismissListener {
        void onDismissed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_layout);
        setupWindow();
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        final AppCompatTextView title = findViewById(R.id.tv_title);
        AppCompatTextView message = findViewById(R.id.tv_message);
        final AppCompatButton btnOk = findViewById(R.id.btn_positive);
        final AppCompatButton btnCancel = findViewById(R.id.btn_negative);
        final View viewDivider = findViewById(R.id.view_btn_divider);

        // A null title or message hides its view; an empty string still shows it.
        if (builder.title == null) title.setVisibility(View.GONE);
        else {
            title.setVisibility(View.VISIBLE);
            title.setText(builder.title);
        }

        if (builder.message == null) message.setVisibility(View.GONE);
        else {
            message.setVisibility(View.VISIBLE);
            message.setText(builder.message);
        }

        // The positive button is always visible and falls back to the platform OK string when no
        // text was set.
        btnOk.setText(builder.positiveText != null ? builder.positiveText : getContext().getString(android.R.string.ok));
        // Without negative text, both the negative button and the divider between the buttons are
        // hidden.
        if (builder.negativeText == null) {
            btnCancel.setVisibility(View.GONE);
            viewDivider.setVisibility(View.GONE);
        } else {
            viewDivider.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(builder.negativeText);
        }

        // Both buttons route to onClick, which tells them apart by id.
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Any dismissal, whether by button, back key or code, is forwarded to the builder's
        // dismiss listener when one is set.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (builder.dismissListener != null)
                    builder.dismissListener.onDismissed();
            }
        });
    }
}
