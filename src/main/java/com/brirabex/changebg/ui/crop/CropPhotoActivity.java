/*
 * Shows a picked photo in a cropping widget, lets the user choose an aspect ratio, shape or
 * rotation, and passes either the cropped file or the untouched photo on to ClearActivity.
 * initPage wires the header, configures the crop view and reads the photo path, then starts the
 * ads and the Glide load; an empty path ends the screen at once. The header's check button asks
 * CropPresenter to crop. The presenter calls back into openClearScreen with the saved file's path,
 * or with an empty string that falls back to the original path. Storage permission is checked
 * before cropping and again in onResume.
 */
package com.brirabex.changebg.ui.crop;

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
import com.brirabex.changebg.ui.clear.ClearActivity;
import com.brirabex.changebg.util.NetworkUtils;
import com.brirabex.changebg.view.item.AdModBanner;
import com.brirabex.changebg.view.item.Header;
import com.isseiaoki.simplecropview.CropImageView;

public class CropPhotoActivity extends BaseActivity implements CropView {
    public static final String TAG = "CropPhotoActivity";
    /**
     * Set in createPresenter and attached in initPage; the header listeners and onResume call
     * through it, and its permission helper exists only after attachView.
     */
    private CropPresenter presenter;

    @BindView(R.id.cropImageView)
    CropImageView mCropImageView;
    @BindView(R.id.header)
    Header mHeader;

    @BindView(R.id.llAds)
    LinearLayout mLlAds;
    @BindView(R.id.tab_bar)
    HorizontalScrollView mHorizontalScrollView;


    /**
     * Guards loadPhoto against a second Glide request; nothing in this class sets it back to
     * false, so after the first call every later call, including those from onResume, returns at
     * once.
     */
    private boolean loading;
    /**
     * Starts empty; initPage fills it from the launch extras, and an empty path closes the screen.
     */
    private String photoPath = "";
    // -1: not checked yet, 0: offline when the ads were set up, 1: banner reloaded after coming online
    private int adState = -1;


    /**
     * Loads photoPath into the crop view through Glide as a bitmap and keeps the loading indicator
     * up until the request settles. On failure it shows a toast and closes the screen; on success
     * it reveals the tab bar of ratio buttons.
     */
    private void loadPhoto() {
        if (loading) {
            return;
        }

        showLoading(false);
        loading = true;
        Glide.with(this).asBitmap().load(photoPath)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Toast.makeText(CropPhotoActivity.this, getString(R.string.can_not_load_photo), Toast.LENGTH_SHORT).show();
                        dismissLoading();
                        finish();

                        // Returning false lets Glide carry on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        mHorizontalScrollView.setVisibility(View.VISIBLE);
                        dismissLoading();
                        // Returning false lets Glide still deliver the bitmap into mCropImageView;
                        // returning true would leave the crop view empty.
                        return false;
                    }
                }).into(mCropImageView);
    }

    /**
     * Starts in free mode with guides and handles always drawn. The 40 dp touch padding widens the
     * grab area around the 8 dp handles, and the frame can't shrink below 100 dp.
     */
    private void configureCropView() {
        mCropImageView.setCropMode(CropImageView.CropMode.FREE);
        mCropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS); //Show always
        mCropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS); //Show always
        mCropImageView.setHandleSizeInDp(8);    //Handle size
        mCropImageView.setHandleColor(getResources().getColor(R.color.colorAccent));
        mCropImageView.setTouchPaddingInDp(40);
        mCropImageView.setMinFrameSizeInDp(100);
        mCropImageView.setCropEnabled(true);
        // This is View's flag for taking part in instance-state saving.
        mCropImageView.setSaveEnabled(true);
    }

    @Override
    public void initPage(Bundle arg, Bundle savedInstanceState) {
        // Attaching first builds the presenter's permission helper, which the header listeners and
        // onResume depend on.
        presenter.attachView(this);

        setupHeader();

        configureCropView();

        // The path comes from the launch intent's extras (the first bundle) under "arg_path_photo",
        // the same key used for ClearActivity.
        if (arg != null) {
            photoPath = arg.getString("arg_path_photo");
        }

        // Covers a missing bundle, a missing key and an empty string alike; ads and loading are
        // skipped because the screen is closing.
        if (TextUtils.isEmpty(photoPath)) {
            Toast.makeText(this, getString(R.string.can_not_load_photo), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setupAds();
        loadPhoto();
    }


    private void setupHeader() {
        mHeader.setImageNextVisible(View.VISIBLE);
        mHeader.setImageNext(R.drawable.ic_check);
        mHeader.setRightFont(this, 0);
        mHeader.setListener(new Header.HeaderListenerAdapter() {

            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onNextClick() {
                // Without storage permission no crop is attempted; the presenter asks for access
                // instead and the user has to tap again.
                if (presenter.hasPermission()) {
                    presenter.cropImage();
                } else {
                    presenter.checkPermission();
                }
            }

            @Override
            public void onRightClick() {
                // Skips cropping: the empty path makes openClearScreen forward the original photo.
                if (presenter.hasPermission()) {
                    dismissLoading();
                    openClearScreen("");
                } else {
                    presenter.checkPermission();
                }
            }
        });
    }

    /**
     * Reached from the presenter after a crop or any crop failure, and from the header's right
     * button. A null or empty editPath falls back to photoPath, so ClearActivity always gets a
     * path. finish takes this screen off the back stack.
     */
    @Override
    public void openClearScreen(String editPath) {
        dismissLoading();

        if (TextUtils.isEmpty(editPath)) {
            editPath = photoPath;
        }

        Intent intent = new Intent(this, ClearActivity.class);
        intent.putExtra("arg_path_photo", editPath);
        startActivity(intent);
        overridePendingTransition(R.anim.translate_left, R.anim.translate_still);
        finish();
    }

    /**
     * One handler for every ratio, shape and rotate button, chosen by view id; ids not listed do
     * nothing.
     */
    @OnClick
    void click(View view) {
        switch (view.getId()) {
            case R.id.button1_1:
                mCropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.buttonFitImage:
                mCropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            case R.id.button16_9:
                mCropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case R.id.button4_3:
                mCropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.button9_16:
                mCropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.button3_4:
                mCropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.buttonCustom:
                // Fixed 7:5 ratio, so a frame 700 px wide is 500 px tall.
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
                // Rotations add up: two left taps turn the image 180 degrees.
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
        presenter = new CropPresenter();
        return presenter;
    }

    @Override
    public CropImageView getCropImageView() {
        return mCropImageView;
    }

    @Override
    public void onBackPressed() {
        // Leaves without cropping, using a slide-out animation.
        finish();
        overridePendingTransition(R.anim.translate_still, R.anim.translate_right);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checks permission each time the screen returns, for example from the settings page
        // that the presenter's dialog opens. With permission it calls loadPhoto, which does
        // nothing after its first run.
        if (!presenter.hasPermission()) {
            presenter.checkPermission();
        } else {
            loadPhoto();
        }

        // Fires only after an offline start (state 0). Once online, the banner is loaded again and
        // the state moves to 1, so later resumes don't reload it. Starting online leaves the state
        // at -1 and this never runs.
        if (adState == 0 && NetworkUtils.isConnected(this)) {
            adState = 1;
            loadAdBanner();
        }
    }

    private void setupAds() {
        // The state becomes 0 only on the first check made while offline; the banner is still set
        // up and loaded either way.
        if (!NetworkUtils.isConnected(this) && adState == -1) {
            adState = 0;
        }

        initAdBanner();
        // The ad container follows the banner's own shown and hidden events.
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
}
