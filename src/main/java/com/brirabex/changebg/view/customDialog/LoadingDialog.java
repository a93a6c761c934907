/*
 * Progress dialog that neither the back key nor an outside touch can cancel. The constructor's
 * textMode picks what shows: true shows the text panel with a red shadow, false shows the spinner
 * and hides the text panel. The spinner is tinted with the accent color in both cases.
 */
package com.brirabex.changebg.view.customDialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirabex.changebg.R;

public class LoadingDialog extends BaseDialog {
    private boolean textMode;
    @BindView(R.id.llProcess)
    LinearLayout mLlProcess;
    @BindView(R.id.tvProcess)
    TextView mTvProcess;

    public LoadingDialog(Context context, boolean textMode) {
        super(context);
        this.textMode = textMode;
    }

    /**
     * Shows the progress text with a red shadow
     */
    private void applyTextStyle() {
        // Shadow with radius 2 px, offset 1 px right and 1 px down.
        mTvProcess.setShadowLayer(2, 1f, 1f, Color.RED);
        mLlProcess.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        ButterKnife.bind(this);

        setupWindow();
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ProgressBar probar = findViewById(R.id.progressBar);
        // MULTIPLY multiplies the drawable's colors by the accent color, tinting the spinner.
        probar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this.getContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);

        if (textMode) {
            applyTextStyle();
        } else {
            probar.setVisibility(View.VISIBLE);
            mLlProcess.setVisibility(View.GONE);
        }
    }
}
