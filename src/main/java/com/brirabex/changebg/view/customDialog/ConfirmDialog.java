/*
 * Two-button confirmation dialog whose title and button labels come from the constructor and are
 * applied in onCreate, with the message view always hidden. Clicks arrive through the ButterKnife
 * binding. Cancel dismisses, which reaches Callback.onDismissed through the dismiss listener. OK
 * calls onConfirm and then onDismissed directly, without dismissing.
 */
package com.brirabex.changebg.view.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirabex.changebg.R;

public class ConfirmDialog extends Dialog {
    @BindView(R.id.tvTitle)
    TextView mTitle;
    @BindView(R.id.btnCancel)
    Button mCancel;
    @BindView(R.id.btnOk)
    Button mOk;
    @BindView(R.id.tvMessage)
    TextView mMessage;

    private String title;
    private String cancelText;
    private String okText;

    /**
     * May be null; every use is guarded.
     */
    private Callback callback;

    public ConfirmDialog(Context context, String title, String cancelText, String okText, Callback callback) {
        super(context, R.style.TransparentDialog);
        this.callback = callback;
        this.title = title;
        this.cancelText = cancelText;
        this.okText = okText;
    }

    @OnClick({R.id.btnCancel})
    void clickCancel() {
        dismiss();
    }

    @OnClick({R.id.btnOk})
    void clickOK() {
        if (callback != null) {
            callback.onConfirm();
            callback.onDismissed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        // Binding must follow setContentView so that the views exist.
        ButterKnife.bind(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null)
                    callback.onDismissed();
            }
        });
        // Texts are set after binding; null values leave the views empty.
        mTitle.setText(title);
        mCancel.setText(cancelText);
        mOk.setText(okText);

        mMessage.setVisibility(View.GONE);
    }

    public interface Callback {
        /**
         * Confirm callback
         */
        void onConfirm();

        /**
         * Dismiss callback
         */
        void onDismissed();
    }
}
