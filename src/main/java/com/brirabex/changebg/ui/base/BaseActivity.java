/*
 * Base activity for screens split into a view and a presenter. onCreate inflates the subclass
 * layout, builds its presenter, binds annotated views and then hands the launch extras to
 * initPage. A subclass opts into a banner or a native ad by calling the init methods, which look
 * up fixed view ids; the banner is then paused, resumed and destroyed with the activity lifecycle.
 * Activity results are forwarded to the presenter, and both back and finishScreen close the screen
 * with the same slide-out animation.
 */
package com.brirabex.changebg.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.brirabex.changebg.R;
import com.brirabex.changebg.util.PermissionHelper;
import com.brirabex.changebg.view.customDialog.LoadingDialog;
import com.brirabex.changebg.view.item.AdModBanner;
import com.brirabex.changebg.view.item.FullscreenAdManager;
import com.brirabex.changebg.view.item.NativeAdvanced;
import com.google.android.gms.ads.AdSize;

public abstract class BaseActivity<P extends BasePresenter>
        extends AppCompatActivity
        implements BaseView {

    private LoadingDialog loadingDialog;
    private NativeAdvanced nativeAd;
    private AdModBanner adBanner;

    /**
     * Set from createPresenter inside onCreate and left null when getLayoutId returns 0, which is
     * why onActivityResult checks it first.
     */
    public BasePresenter presenter;

    private BaseActivityAdListener adListener;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    public abstract void initPage(final Bundle arg, final Bundle savedInstanceState);

    @Override
    public void showLoading(boolean canCancel) {
        // Any dialog still showing is dismissed before the reference is replaced, so a second call
        // does not leave an earlier dialog on screen with nothing pointing to it.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        loadingDialog = new LoadingDialog(this, canCancel);
        loadingDialog.show();
    }

    public void initAdBanner() {
        // Must run after setContentView. Until this finds the view, loadAdBanner, onPause,
        // onResume and onDestroy skip the banner because the field is null.
        adBanner = findViewById(R.id.adModBanner);
    }

    public void loadAdBanner() {
        if (adBanner != null) adBanner.loadAd(this);
    }

    public void setAdSize(AdSize adSize) {
        // Unlike loadAdBanner, this has no null check, so initAdBanner must have found the banner
        // first.
        adBanner.setAdSize(adSize);
    }

    public void initNativeAd() {
        nativeAd = findViewById(R.id.nativeAdvanced);
    }

    public void loadNativeAd() {
        if (nativeAd != null) nativeAd.loadAd();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.translate_still, R.anim.translate_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a layout id of 0, setting the content, creating the presenter, binding and initPage
        // are all skipped.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            // The presenter is created before binding and before initPage, so initPage can use
            // both the bound views and the presenter.
            presenter = createPresenter();
            ButterKnife.bind(this);
            // Extras can be null when the launching intent carries none, so initPage must handle a
            // null argument bundle.
            initPage(getIntent() != null
                            ? getIntent().getExtras()
                            : null,
                    savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adBanner != null) adBanner.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adBanner != null) adBanner.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adBanner != null) adBanner.resume();
    }

    public NativeAdvanced getNativeAd() {
        return nativeAd;
    }

    public AdModBanner getAdBanner() {
        return adBanner;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void showKeyboard(View editText) {
    }

    public void initAdManager() {
        FullscreenAdManager adManager = FullscreenAdManager.getInstance();
        adManager.show(this, true);
        // Relays the manager's loaded callback as onAdOpened and its skipped callback as
        // onAdClosed, and only when a listener is set.
        adManager.setCallback(new FullscreenAdManager.FullscreenAdCallback() {
            @Override
            public void onAdLoaded() {
                if (adListener != null) adListener.onAdOpened();
            }

            @Override
            public void onAdSkipped() {
                if (adListener != null) adListener.onAdClosed();
            }
        });
    }

    @Override
    public void finishScreen() {
        finish();
        overridePendingTransition(R.anim.translate_still, R.anim.translate_right);
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void showRateDialog() {
        PermissionHelper permissionHelper = new PermissionHelper(this);
        permissionHelper.openAppSettings();
    }

    /**
     * Callbacks that initAdManager relays from the full-screen ad manager.
     */
    public interface BaseActivityAdListener {
        void onAdOpened();

        void onAdClosed();
    }
}
