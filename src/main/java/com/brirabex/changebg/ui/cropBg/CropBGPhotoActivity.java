/*
 * Shows a photo in a crop view, lets the user pick a ratio, shape or rotation, and hands the crop
 * back to the launching screen as a file path. initPage reads the path from the launch extras,
 * sets up the header, crop view and ads, then loads the bitmap with Glide. The header's check
 * action goes through the presenter, which crops, saves and calls returnResult. Storage permission
 * is checked on each resume and before cropping. The screen ends with finish, passing a path back
 * through setResult on the check and right actions and setting no result on back.
 */
package com.brirabex.changebg.ui.cropBg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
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
import com.brirabex.changebg.ui.base.BaseActivity;
import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.util.NetworkUtils;
import com.brirabex.changebg.view.item.AdModBanner;
import com.brirabex.changebg.view.item.Header;
import com.isseiaoki.simplecropview.CropImageView;

/**
 * Serves as the CropBGPhotoView for its presenter, which reaches the crop widget through
 * getCropImageView and ends the screen through returnResult.
 */
public class CropBGPhotoActivity extends BaseActivity implements CropBGPhotoView {
    public static final String TAG = "CropBGPhotoActivity";

    @BindView(R.id.header)
    Header mHeader;
    @BindView(R.id.cropImageView)
    CropImageView mCropImageView;
    @BindView(R.id.tab_bar)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.llAds)
    LinearLayout mLlAds;

    private CropBGPhotoPresenter presenter;
    /**
     * Set before the first Glide request and never cleared in this class, so loadPhoto starts at
     * most one load per activity instance.
     */
    private boolean loading;
    /**
     * Starts empty, and the TextUtils.isEmpty check in initPage also treats a null extra as
     * missing.
     */
    private String photoPath = "";
    /**
     * Ad banner state: -1 before setup, 0 when setup ran offline, and 1 once onResume has reloaded
     * the banner after a connection appeared.
     */
    private int adState = -1;

    /**
     * Starts in free-form mode with guides and handles always shown; the 40 dp touch padding
     * widens the grab area around each 8 dp handle, and the frame cannot shrink below 100 dp.
     */
    private void setupCropView() {
        mCropImageView.setCropMode(CropImageView.CropMode.FREE);
        mCropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        mCropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        mCropImageView.setHandleSizeInDp(8);
        mCropImageView.setHandleColor(getResources().getColor(R.color.colorAccent));
        mCropImageView.setTouchPaddingInDp(40);
        mCropImageView.setMinFrameSizeInDp(100);
        mCropImageView.setCropEnabled(true);
        mCropImageView.setSaveEnabled(true);
    }

    private void loadPhoto() {
        if (loading) {
            return;
        }
        showLoading(false);
        loading = true;
        // Glide decodes the path as a Bitmap straight into the crop view; both callbacks return
        // false, so Glide still carries out its default handling after them.
        Glide.with(this).asBitmap().load(photoPath).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // A failed load shows a toast and closes the screen, since there is nothing to
                // crop.
                Toast.makeText(CropBGPhotoActivity.this, getString(R.string.can_not_load_photo), Toast.LENGTH_SHORT).show();
                dismissLoading();
                finish();
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // The ratio and rotation bar is made visible here, only after a bitmap has
                // arrived.
                mHorizontalScrollView.setVisibility(View.VISIBLE);
                dismissLoading();
                return false;
            }
        }).into(mCropImageView);
    }

    private void setupAds() {
        // Records an offline start as state 0 so onResume can retry the banner once the network
        // returns; the -1 check keeps a later state from being overwritten.
        if (!NetworkUtils.isConnected(this) && adState == -1) {
            adState = 0;
        }
        initAdBanner();
        // The ad container follows the banner's shown and hidden callbacks, so it takes no space
        // while no banner is up.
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
        mHeader.setImageNextVisible(View.VISIBLE);
        mHeader.setImageNext(R.drawable.ic_check);
        mHeader.setRightFont(this, 0);
        mHeader.setListener(new Header.HeaderListenerAdapter() {
            @Override
            public void onNextClick() {
                // The check action crops only when storage permission is held; otherwise it
                // requests permission, and the user has to press it again after granting.
                if (presenter.hasPermission()) {
                    presenter.cropAndSave();
                } else {
                    presenter.checkPermission();
                }
            }

            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                // The right-side action returns an empty path, so the caller falls back to the
                // uncropped photo.
                if (presenter.hasPermission()) {
                    dismissLoading();
                    returnResult("");
                } else {
                    presenter.checkPermission();
                }
            }
        });
    }

    @Override
    public void initPage(Bundle arg, Bundle savedInstanceState) {
        presenter.attachView(this);
        setupHeader();
        setupCropView();
        // photoPath comes from the launch intent's extras (the first bundle); without it the
        // screen closes with the toast below.
        if (arg != null) {
            photoPath = arg.getString("arg_path_photo");
        }
        // Covers both a missing extra, for which getString gives null, and an empty string.
        if (TextUtils.isEmpty(photoPath)) {
            Toast.makeText(this, getString(R.string.can_not_load_photo), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Ads and the photo load start only after a valid path is found, so a screen that is
        // already finishing requests neither.
        setupAds();
        loadPhoto();
    }

    @Override
    public void returnResult(String path) {
        dismissLoading();
        Intent intent = new Intent();
        intent.putExtra("arg_path_photo", path);
        // A cropped path comes back with RESULT_OK; an empty path gives RESULT_CANCELED.
        setResult(TextUtils.isEmpty(path) ? Activity.RESULT_CANCELED : Activity.RESULT_OK, intent);
        finish();
    }

    @OnClick
    void click(View v) {
        // Each ratio button changes only the frame shape, buttonCustom sets a fixed 7:5 ratio, and
        // the rotate buttons turn the image 90 degrees either way; ids not listed fall through and
        // do nothing.
        switch (v.getId()) {
            case R.id.buttonFitImage:
                mCropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            case R.id.button1_1:
                mCropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.button3_4:
                mCropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.button4_3:
                mCropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.button9_16:
                mCropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.button16_9:
                mCropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case R.id.buttonCustom:
                mCropImageView.setCustomRatio(7, 5);
                break;
            case R.id.buttonFree:
                mCropImageView.setCropMode(CropImageView.CropMode.FREE);
                break;
            case R.id.buttonCircle:
                mCropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                break;
            case R.id.buttonShowCircleButCropAsSquare:
                mCropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                break;
            case R.id.buttonRotateLeft:
                mCropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.buttonRotateRight:
                mCropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop_photo;
    }

    @Override
    public BasePresenter createPresenter() {
        // Stores the presenter in the field that initPage, the header listener and onResume all
        // use.
        presenter = new CropBGPhotoPresenter();
        return presenter;
    }

    @Override
    public void onBackPressed() {
        // No result is set on this path, so the caller receives RESULT_CANCELED, and the screen
        // slides out to the right.
        finish();
        overridePendingTransition(R.anim.translate_still, R.anim.translate_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission is checked again on every resume, so coming back from app settings with
        // permission granted reaches loadPhoto, which returns at once after its first call.
        if (!presenter.hasPermission()) {
            presenter.checkPermission();
        } else {
            loadPhoto();
        }
        // Reloads the banner only when setup ran offline and a connection now exists; moving to
        // state 1 stops this from repeating on later resumes.
        if (adState == 0 && NetworkUtils.isConnected(this)) {
            adState = 1;
            loadAdBanner();
        }
    }

    @Override
    public CropImageView getCropImageView() {
        return mCropImageView;
    }
}
