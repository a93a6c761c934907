/*
 * Screen for choosing a photo, either from a grid, from the system gallery, or from the camera.
 * The PickerPresenter does the actual work. The photo grid fragment is added only once storage
 * permission is held: at startup, on resume, or after the permission result. The pending camera
 * file path is saved and restored so a camera result can still be handled after the activity is
 * recreated. A banner ad is shown or hidden through a listener and is loaded again on resume if
 * the device was offline when the screen was set up.
 */
package com.brirabex.changebg.ui.selectPhoto;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.base.BaseActivity;
import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.util.NetworkUtils;
import com.brirabex.changebg.view.item.AdModBanner;
import com.brirabex.changebg.view.item.Header;

public class PickerActivity extends BaseActivity implements PickerView {
    @BindView(R.id.header)
    Header mHeader;
    @BindView(R.id.llAds)
    LinearLayout mLLAds;
    private PickerPresenter presenter;
    private PickerFragment pickerFragment;
    /**
     * -1 means not yet checked, 0 means the device was offline at setup, and 1 means the banner
     * was loaded again after the connection came back. The only transitions are -1 to 0 and 0 to
     * 1.
     */
    private int adState = -1;


    @Override
    public int getLayoutId() {
        return R.layout.activity_picker;
    }

    private void setupAds() {
        if (!NetworkUtils.isConnected(this) && adState == -1) {
            adState = 0;
        }
        initAdBanner();
        // The ad container is visible only while the banner reports that it is shown.
        getAdBanner().setAdListener(new AdModBanner.BannerAdListener() {
            @Override
            public void onBannerShown() {
                mLLAds.setVisibility(View.VISIBLE);

            }

            @Override
            public void onBannerHidden() {
                mLLAds.setVisibility(View.GONE);

            }
        });
        loadAdBanner();
        initAdManager();
    }

    /**
     * The ids for these two handlers are wired up in PickerActivity_ViewBinding, to btnPick and
     * btnCamera.
     */
    @OnClick
    void clickPickPhoto() {
        presenter.pickPhoto();
    }

    @OnClick
    void clickCamera() {
        presenter.onCameraClick();
    }

    @Override
    public BasePresenter createPresenter() {
        // Stores the instance that initPage and every handler use, so this must run before them.
        return presenter = new PickerPresenter();
    }

    @Override
    public void initPage(Bundle arg, Bundle savedInstanceState) {
        // Attaching the view first also creates the presenter's permission helper, which the
        // permission checks below depend on.
        presenter.attachView(this);
        // After a recreation the camera result still needs the file it was told to write.
        if (savedInstanceState != null) {
            // Uses the same key that onSaveInstanceState writes.
            presenter.setPhotoPath(savedInstanceState.getString("arg_path_photo"));
        }
        setupAds();
        setupHeader();

        // Without storage permission, the grid is not added yet. onResume or the permission result
        // adds it later.
        if (presenter.hasStoragePermission()) {
            addPickerFragment();
        } else {
            presenter.requestStoragePermission();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("arg_path_photo", presenter.getPhotoPath());
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with a slide-out animation. The header's back button calls this too.
        finish();
        overridePendingTransition(R.anim.translate_still, R.anim.translate_right);
    }


    @Override
    public void onCropFinished() {
        // Called by the presenter when the crop screen returns, whatever its result.
        initAdManager();
    }

    private void setupHeader() {
        mHeader.setListener(new Header.HeaderListenerAdapter() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
    }

    private void addPickerFragment() {
        // Guards against adding a second fragment, because initPage, onResume and the storage
        // permission result can all call this.
        if (pickerFragment != null) return;
        pickerFragment = PickerFragment.newInstance(null);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.frContents, pickerFragment);
        transaction.commit();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Also catches permission that was granted outside the app, such as in system settings,
        // while the screen was in the background.
        if (presenter.hasStoragePermission()) addPickerFragment();
        // Loads the banner again only once, the first time the device is online after starting
        // offline.
        if (adState == 0 && NetworkUtils.isConnected(this)) {
            adState = 1;
            loadAdBanner();
        }

    }



    /**
     * Called by PickerFragment when a grid photo is tapped. The presenter stores the path and
     * opens the crop screen.
     */
    public void cropImage(String photoPath) {
        presenter.onPhotoPicked(photoPath);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 3 is handled as the storage request. If storage is denied, the screen
            // closes.
            case 3: {
                if (!presenter.hasStoragePermission()) {
                    Toast.makeText(this, getString(R.string.text_permission_storage_denied), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // The first time storage is granted, only the grid is added. If the grid already
                // exists, the request came from the camera flow, so it continues to the camera
                // permission and then the capture.
                if (pickerFragment == null) {
                    addPickerFragment();
                    return;
                }
                if (!presenter.hasCameraPermission()) {
                    presenter.requestCameraPermission();
                    return;
                }
                presenter.takePhoto();
                return;
            }
            // Request code 2 is handled as the camera request. It starts a capture only if camera
            // permission is now held.
            case 2: {
                if (!presenter.hasCameraPermission()) return;
                presenter.takePhoto();
            }
        }

    }
}
