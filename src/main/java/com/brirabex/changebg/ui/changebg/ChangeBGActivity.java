/*
 * Screen that places a decoded photo as an editable overlay on top of a background image and saves
 * the combined content area. It reads a photo path from the launch extras, decodes the file on a
 * background thread, then adds an EditOverlayView over the PhotoView inside mRlContent.
 * Backgrounds arrive later through showBackground, after the presenter picks or takes a photo.
 * Taps on the background, on the content area or on the activity, as well as saving, turn the
 * overlay's edit mode off. A banner that could not load because the screen started offline is
 * reloaded on the first resume that finds a connection.
 */
package com.brirabex.changebg.ui.changebg;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.brirabex.changebg.util.BitmapUtils;
import com.brirabex.changebg.util.NetworkUtils;
import com.brirabex.changebg.view.item.AdModBanner;
import com.brirabex.changebg.view.item.Header;
import com.brirabex.changebg.view.view.EditOverlayView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

public class ChangeBGActivity extends BaseActivity implements ChangeBGView {

    @BindView(R.id.header)
    Header mHeader;

    @BindView(R.id.llAds)
    LinearLayout mLlAds;

    @BindView(R.id.rlContent)
    RelativeLayout mRlContent;

    @BindView(R.id.imgBG)
    PhotoView mImgBG;

    private EditOverlayView overlay;
    private Bitmap materialBitmap;
    /**
     * Holds the same object that createPresenter also returns to the base class, typed as
     * ChangeBGPresenter so its own methods can be called.
     */
    private ChangeBGPresenter presenter;
    // -1: not checked yet, 0: started offline, 1: banner reloaded after the connection came back
    private int adState = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_bg;
    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new ChangeBGPresenter();
        return presenter;
    }

    @Override
    public void initPage(Bundle arg, Bundle savedInstanceState) {
        // The view is attached first because the later steps and the click handlers call into the
        // presenter.
        presenter.attachView(this);
        initHeader();
        initAds();
        getMaterial(arg);
        initRules();
    }

    private void initHeader() {
        mHeader.setImageNext(R.drawable.ic_save_photo);
        mHeader.setListener(new Header.HeaderListenerAdapter() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onNextClick() {
                // The header's next button, shown with the save icon, starts the same save flow as
                // onSaveRequested.
                ChangeBGActivity.this.onSaveRequested();
            }
        });
    }

    private void initAds() {
        // Only this check can move adState away from -1. Starting offline sets it to 0, which
        // tells onResume to reload the banner later; starting online leaves it at -1, so no reload
        // happens.
        if (!NetworkUtils.isConnected(this) && adState == -1) adState = 0;

        initAdBanner();
        // The ad container is shown or hidden by the banner's own callbacks, not by this method.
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
        // loadAdBanner does nothing unless initAdBanner has just found the banner view.
        loadAdBanner();
        initAdManager();
    }

    private void getMaterial(Bundle arg) {
        // With no extras, or with a missing or empty path, the screen shows an error toast and
        // finishes, because nothing else on this screen works without the photo.
        if (arg != null) {
            String photoPath = arg.getString("arg_path_photo");
            if (TextUtils.isEmpty(photoPath)) {
                Toast.makeText(this,
                        getString(R.string.can_not_load_photo),
                        Toast.LENGTH_SHORT).show();
                finish();
            } else {
                decodePhoto(photoPath);
            }
        } else {
            Toast.makeText(this,
                    getString(R.string.can_not_load_photo),
                    Toast.LENGTH_SHORT).show();
            dismissLoading();
            finish();
        }
    }

    private void initRules() {
        mImgBG.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // overlay stays null until the photo has been decoded, so early taps are ignored.
                if (overlay != null) overlay.setInEdit(false);
            }
        });
    }

    @Override
    public void showBackground(String path) {
        // The dialog cannot be cancelled and is dismissed in both Glide callbacks. Returning false
        // from them lets Glide go on to update the target as usual.
        showLoading(false);
        Glide.with(this)
                .load(path)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        dismissLoading();
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e,
                                                Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        Toast.makeText(ChangeBGActivity.this,
                                getString(R.string.can_not_load_photo),
                                Toast.LENGTH_SHORT).show();
                        dismissLoading();
                        return false;
                    }
                })
                .into(mImgBG);
    }

    @OnClick(R.id.btnGallery)
    void clickPickPhoto() {
        presenter.pickImage();
    }

    @OnClick(R.id.rlContent)
    void clickContent() {
        if (overlay != null) overlay.setInEdit(false);
    }

    @OnClick(R.id.btnCamera)
    void clickCamera() {
        presenter.takePhoto();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly. The presenter's save dialog decides what
        // happens next.
        presenter.showSaveDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Storage permission is requested again on each resume until it is granted.
        if (!presenter.hasStoragePermission()) presenter.requestStoragePermission();

        // The reload runs at most once. Starting offline gives 0, and the first connected resume
        // moves it to 1; a start with a connection leaves -1 and never reaches this branch.
        if (adState == 0
                && NetworkUtils.isConnected(this)) {
            adState = 1;
            loadAdBanner();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes end edit mode, then still go to the default
        // handling.
        if (overlay != null) overlay.setInEdit(false);
        return super.onTouchEvent(event);
    }

    public void decodePhoto(String path) {
        showLoading(false);
        // The loading dialog covers the decode, and the listener runs on the main thread through
        // onPostExecute.
        new BitmapLoadTask(path, new BitmapLoadTask.BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                dismissLoading();
                if (bitmap == null) {
                    Toast.makeText(ChangeBGActivity.this,
                            getString(R.string.can_not_load_photo),
                            Toast.LENGTH_SHORT).show();
                    dismissLoading();
                    finish();
                } else {
                    materialBitmap = bitmap;
                    setMaterialOverlay();
                }
            }
        }).execute();
    }

    /**
     * Static nested class, so the task holds no implicit reference to the activity; only the
     * listener points back to it.
     */
    private static class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String path;
        private BitmapLoadListener listener;

        BitmapLoadTask(String path, BitmapLoadListener listener) {
            this.path = path;
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // A task cancelled before it starts skips the decode.
            if (isCancelled()) {
                return null;
            }
            return decodeBitmap();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverResult(bitmap);
        }

        private Bitmap decodeBitmap() {
            return BitmapUtils.decodeFileWithSampleSize(path, 1);
        }

        protected void deliverResult(Bitmap data) {
            super.onPostExecute(data);
            if (listener != null) {
                listener.onBitmapLoaded(data);
            }
        }

        public interface BitmapLoadListener {
            void onBitmapLoaded(Bitmap bitmap);
        }
    }

    private void setMaterialOverlay() {
        // Same failure path as a null decode result: show a toast, dismiss the dialog and close
        // the screen.
        if (materialBitmap == null) {
            Toast.makeText(this,
                    getString(R.string.can_not_load_photo),
                    Toast.LENGTH_SHORT).show();
            dismissLoading();
            finish();
        } else {
            overlay = new EditOverlayView(this);
            overlay.setBitmap(materialBitmap);

            // Selecting the overlay turns edit mode back on. Release and clear need nothing here.
            overlay.setOperationListener(new EditOverlayView.EditOverlayListener() {
                @Override
                public void onReleased(EditOverlayView overlayView) {
                }

                @Override
                public void onSelected(EditOverlayView overlayView) {
                    overlayView.setInEdit(true);
                }

                @Override
                public void onCleared() {
                }
            });

            // The overlay fills mRlContent, is centred vertically and starts in edit mode.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            mRlContent.addView(overlay, params);
            overlay.setInEdit(true);
        }
    }

    @Override
    public void onSaveRequested() {
        // Without permission, this only requests it and nothing is saved. Otherwise edit mode is
        // turned off before the content layout is handed to the presenter.
        if (!presenter.hasStoragePermission()) {
            presenter.requestStoragePermission();
        } else {
            if (overlay != null) overlay.setInEdit(false);
            presenter.savePhoto(mRlContent);
        }
    }
}
