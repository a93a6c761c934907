/*
 * Screen that loads a photo from the launch extras, runs an AI or manual background clear through
 * ClearPresenter, and shows the cleared image before offering to save or continue. Results arrive
 * through the presenter's callbacks or through its broadcast receiver. The activity registers that
 * receiver in initPage, after attachView has created it, and unregisters it in onDestroy.
 * clearedPath and the done icon are both set only once a result image has loaded, and they decide
 * what back, done and manual clear do next. A banner ad is set up at start, and retried once on
 * resume if the device was offline at launch.
 */
package com.brirabex.changebg.ui.clear;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brirabex.changebg.R;
import com.brirabex.changebg.media.TextPair;
import com.brirabex.changebg.ui.base.BaseActivity;
import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.util.BitmapUtils;
import com.brirabex.changebg.util.NetworkUtils;
import com.brirabex.changebg.view.item.AdModBanner;
import com.brirabex.changebg.view.item.Header;
import com.github.chrisbanes.photoview.PhotoView;

public class ClearActivity extends BaseActivity implements ClearView {

    @BindView(R.id.photoView)
    PhotoView mPhotoView;
    @BindView(R.id.header)
    Header mHeader;
    @BindView(R.id.llAds)
    LinearLayout mLlAds;

    private ClearPresenter presenter;
    private String photoPath;
    private int adState = -1; //-1 = not set; 0 = offline at start; 1 = banner loaded after reconnecting

    @Override
    public int getLayoutId() {
        return R.layout.activity_clear;
    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new ClearPresenter();
        return presenter;
    }

    @Override
    public void onBackPressed() {
        // The done icon becomes visible only after a clear result loads, so its visibility tells
        // whether there is a cleared result to offer saving.
        if (mHeader.getVisibilityImageNext() == View.VISIBLE) {
            presenter.showSaveDialog();
        } else {
            finishScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initPage, so broadcasts stop reaching this screen once it
        // is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(presenter.getReceiver());
        BitmapUtils.clearTempFolders(this);

    }

    @Override
    public void initPage(Bundle arg, Bundle savedInstanceState) {
        // attachView has to come first, because it creates the receiver and intent filter that the
        // next line registers.
        presenter.attachView(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(presenter.getReceiver(), presenter.getIntentFilter());
        setupHeader();
        // This first bundle holds the launch intent's extras (BaseActivity.onCreate); with no photo
        // path the screen shows an error and finishes.
        loadPhoto(arg);
        initAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Storage permission is requested again each time the screen returns to the front without
        // it.
        if (!presenter.hasStoragePermission()) {
            presenter.requestStoragePermission();
        }
        // Example: launched offline, initAds sets adState to 0. On a later resume with a
        // connection, adState becomes 1 and the banner loads. Because adState is no longer 0,
        // later resumes do not reload it.
        if (adState == 0) {
            if (NetworkUtils.isConnected(this)) {
                adState = 1;
                loadAdBanner();
            }
        }
    }

    @Override
    public void onEditReturned() {
        // Called by the presenter when a screen started with request code 201 returns; the edit
        // screen and the change-background screen both use that code.
        initAdManager();
    }

    private String clearedPath;

    @Override
    public void showClearResult(final TextPair textPair) {
        showLoading(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(ClearActivity.this)
                        .load(textPair.getFirst())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                dismissLoading();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                BitmapUtils.deleteFile(textPair.getSecond());
                                clearedPath = textPair.getFirst();
                                dismissLoading();
                                showDoneButton();
                                return false;
                            }
                        })
                        .into(mPhotoView);
            }
        });
    }

    @Override
    public void onSaveRequested() {
        if (!presenter.hasStoragePermission()) {
            presenter.requestStoragePermission();
            return;
        }
        presenter.showContinueDialog(clearedPath);
    }

    private void initAds() {
        // Only the first call made while offline records state 0, and the reconnect check in
        // onResume depends on that value.
        if (!NetworkUtils.isConnected(this)) {
            if (adState == -1) {
                adState = 0;
            }
        }
        initAdBanner();
        // The ad container is shown and hidden to match the banner's own visibility events.
        getAdBanner().setAdListener(new AdModBanner.BannerAdListener() {
            @Override
            public void onBannerShown() {
                mLlAds.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerHidden() {
                mLlAds.setVisibility(View.GONE);
            }
        });
        loadAdBanner();
        initAdManager();
    }

    private void showDoneButton() {
        mHeader.setImageNextVisible(View.VISIBLE);
    }

    private void loadPhoto(Bundle arg) {
        // A null bundle ends the screen with an error toast. Otherwise the path is loaded with
        // Glide, and a failed load also shows a toast and closes the screen.
        if (arg != null) {
            showLoading(false);
            photoPath = arg.getString("arg_path_photo");
            if (!TextUtils.isEmpty(photoPath)) {
                Glide.with(this).load(photoPath)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                dismissLoading();
                                Toast.makeText(ClearActivity.this, R.string.can_not_load_photo, Toast.LENGTH_SHORT).show();
                                finish();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                dismissLoading();
                                return false;
                            }
                        })
                        .into(mPhotoView);
            }
        } else {
            dismissLoading();
            Toast.makeText(this, R.string.can_not_load_photo, Toast.LENGTH_SHORT).show();
            ClearActivity.this.finish();
        }
    }

    /**
     * Bound to the btnClearAI view by ClearActivity_ViewBinding rather than by an id here.
     */
    @OnClick
    void clickClearAI() {
        if (!presenter.hasStoragePermission()) {
            presenter.requestStoragePermission();
            return;
        }
        presenter.startAiClear(photoPath);
    }

    @OnClick
    void clickClearManual() {
        if (!presenter.hasStoragePermission()) {
            presenter.requestStoragePermission();
            return;
        }

        // clearedPath is null until a result loads, and in that case the presenter goes straight
        // to editing the original photo.
        presenter.chooseClearSource(photoPath, clearedPath);
    }

    private void setupHeader() {
        mHeader.setImageNext(R.drawable.ic_done);
        mHeader.setListener(new Header.HeaderListenerAdapter() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onNextClick() {
                onSaveRequested();
            }
        });
    }
}
