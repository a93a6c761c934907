/*
 * Shows one photo, zoomable, with a share button and a banner ad area. initPage reads the path and
 * a from-my-image flag from the launch extras, binds the views and attaches the presenter before
 * loading the image with Glide. The presenter handles storage permission and sharing. The flag
 * decides whether temp folders are cleared on entry and where back leads.
 */
package com.brirabex.changebg.ui.viewPhoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.base.BaseActivity;
import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.ui.home.HomeActivity;
import com.brirabex.changebg.util.BitmapUtils;
import com.brirabex.changebg.util.NetworkUtils;
import com.brirabex.changebg.view.item.AdModBanner;
import com.brirabex.changebg.view.item.Header;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

public class ViewPhotoActivity extends BaseActivity implements ViewPhotoView {
    private String photoPath;
    private boolean fromMyImage = false;

    @BindView(R.id.header)
    Header mHeader;
    @BindView(R.id.llAds)
    LinearLayout mLlAds;
    @BindView(R.id.imgImage)
    PhotoView mImgPhoto;

    /**
     * Banner reload state: -1 means untouched, 0 is set when initAds ran offline, and 1 once
     * onResume has reloaded after the network came back. Example: opened offline gives 0; a later
     * resume with a connection moves it to 1 and reloads once, never again.
     */
    private int adState = -1;
    /**
     * Set only by newPresenter, so initPage and the header listener rely on createPresenter having
     * run first.
     */
    private ViewPhotoPresenter presenter;

    private void initAds() {
        // Only the first, offline init marks the banner for a retry.
        if (!NetworkUtils.isConnected(this) && adState == -1) {
            adState = 0;
        }
        initAdBanner();
        // The ad container's visibility follows the banner's shown and hidden events.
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

    private void setupHeader() {
        mHeader.setListener(new Header.HeaderListenerAdapter() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                // getUriForFile throws unless the package name plus .provider matches a declared
                // FileProvider and photoPath lies inside its configured paths.
                presenter.shareImage(FileProvider.getUriForFile(ViewPhotoActivity.this, getPackageName() + ".provider", new File(photoPath)));
            }
        });
    }


    @Override
    public void initPage(Bundle arg, Bundle savedInstanceState) {
        // Views must be bound before setupHeader and Glide touch them.
        ButterKnife.bind(this);
        presenter.attachView(this);
        // Path and source come from the launch extras.
        if (arg != null) {
            photoPath = arg.getString("arg_path_photo");
            fromMyImage = arg.getBoolean("arg_from_my_image", false);
        }

        if (!fromMyImage) {
            // Temp folders are cleared only for photos not opened from the user's own images.
            BitmapUtils.clearTempFolders(this);
        }
        initAds();
        setupHeader();
        Glide.with(this).load(photoPath).into(mImgPhoto);
        mImgPhoto.setZoomable(true);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_view_photo;
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }


    public ViewPhotoPresenter newPresenter() {
        presenter = new ViewPhotoPresenter();
        return presenter;
    }


    @Override
    public void onBackPressed() {
        if (fromMyImage) {
            finish();
            overridePendingTransition(R.anim.translate_still, R.anim.translate_right);
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP brings an existing HomeActivity instance forward and finishes the
            // activities stacked above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.translate_left, R.anim.translate_still);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 3 re-runs the storage check; every result still reaches the base class
        // first.
        if (requestCode == 3) {
            presenter.checkPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on each resume, so returning from app settings either passes or shows the
        // dialog again.
        presenter.checkPermission();
        if (adState == 0 && NetworkUtils.isConnected(ViewPhotoActivity.this)) {
            adState = 1;
            loadAdBanner();
        }
    }
}
