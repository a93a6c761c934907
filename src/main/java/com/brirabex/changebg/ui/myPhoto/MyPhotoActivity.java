/*
 * Shows the photos saved in the app's external "Photo" folder as a three-column grid with view,
 * delete and share actions, working through MyPhotoPresenter. initPage binds views, attaches the
 * presenter and builds the adapter. onResume, through refreshPhotoList, asks the presenter to load
 * the folder when permission is held and the list is empty, and the result comes back through
 * showPhotos. Under 21 photos a banner is used; from 21 up, native ads are requested and the
 * adapter places them every 22 positions. photoFiles and displayItems are the same list objects
 * the adapter reads, so they are changed in place and followed by adapter notifications.
 */
package com.brirabex.changebg.ui.myPhoto;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirabex.changebg.BuildConfig;
import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.base.BaseActivity;
import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.util.Constants;
import com.brirabex.changebg.util.NetworkUtils;
import com.brirabex.changebg.util.BitmapUtils;
import com.brirabex.changebg.view.item.AdModBanner;
import com.brirabex.changebg.view.item.Header;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyPhotoActivity extends BaseActivity implements
        PhotoAdapter.OnPhotoActionListener, MyPhotoView {

    @BindView(R.id.recyclerViewFile)
    RecyclerView mRecyclerViewFile;
    @BindView(R.id.header)
    Header mHeader;
    @BindView(R.id.llAds)
    LinearLayout mLlAds;
    @BindView(R.id.btnChangeFolder)
    TextView mTvChangeFolder;
    @BindView(R.id.tvLocation)
    TextView mTvLocation;

    private MyPhotoPresenter presenter;
    private PhotoAdapter photoAdapter;

    /**
     * Photo files in display order. The adapter holds this same list, so replacing the object
     * instead of refilling it would leave the adapter reading the old list.
     */
    public ArrayList<File> photoFiles = new ArrayList<>();

    /**
     * Absolute path of the "Photo" external files folder, set in initRecyclerView; it stays empty
     * if that folder is unavailable.
     */
    private String photoFolderPath = "";

    private AdLoader adLoader;
    /**
     * Native ads received from the current AdLoader; they are copied into displayItems once
     * loading ends.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    /**
     * Ad objects the adapter draws in its ad rows; shared with the adapter and filled only while
     * empty.
     */
    private List<Object> displayItems = new ArrayList<>();
    /**
     * Set when native ads are first requested, so later onResume calls don't start another request
     * in this activity instance.
     */
    private boolean nativeAdsRequested;

    // -1: not set, 0: banner set up while offline, 1: banner reloaded after going online
    private int bannerReloadState = -1;

    @Override
    public BasePresenter createPresenter() {
        // Also keeps the instance in presenter, which the rest of the activity calls directly.
        return newPresenter();
    }

    public MyPhotoPresenter newPresenter() {
        presenter = new MyPhotoPresenter();
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_photo;
    }

    @Override
    public void initPage(Bundle arg, Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // attachView must come before anything that uses presenter, because it creates the
        // permission helper that hasPermission reads.
        presenter.attachView(this);
        initPlaceholder();
        initFullscreenAd();
        setupHeaderAndLocation();
        initRecyclerView();
    }

    private void setupBannerAd() {
        // A banner first set up offline is marked so onResume can reload it once a connection
        // appears.
        if (!NetworkUtils.isConnected(this)) {
            if (bannerReloadState == -1) {
                bannerReloadState = 0;
            }
        }

        initAdBanner();
        getAdBanner().setAdListener(new AdModBanner.BannerAdListener() {
            @Override
            public void onBannerShown() {
                // With 21 or more photos the list shows native ad rows instead, so the banner
                // container stays hidden.
                if (photoFiles != null && photoFiles.size() >= 21) {
                    return;
                }
                mLlAds.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerHidden() {
                mLlAds.setVisibility(View.GONE);
            }
        });

        loadAdBanner();
    }

    @SuppressLint("SetTextI18n")
    private void setupHeaderAndLocation() {
        mHeader.setListener(new Header.HeaderListenerAdapter() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });

        // getExternalFilesDir returns null when shared storage is unavailable; the location label
        // then keeps its layout text.
        File dir = getExternalFilesDir("Photo");
        if (dir != null) {
            mTvLocation.setText(getString(R.string.text_photo_at) + dir.getPath());
        }
    }

    private void initRecyclerView() {
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);

        // The adapter keeps references to photoFiles and displayItems and installs its own span
        // lookup on mLayoutManager, so this manager must be the one set on the RecyclerView.
        photoAdapter = new PhotoAdapter(this, photoFiles, displayItems, Constants.screenWidth,
                this, mLayoutManager);
        mRecyclerViewFile.setLayoutManager(mLayoutManager);
        mRecyclerViewFile.setAdapter(photoAdapter);
        mRecyclerViewFile.setHasFixedSize(true);

        File fileFolder = getExternalFilesDir("Photo");
        if (fileFolder != null) {
            photoFolderPath = fileFolder.getPath();
        }
    }

    private void initPlaceholder() {
    }

    /**
     * Show list photo
     *
     * @param photos is list photo
     */
    @Override
    public void showPhotos(List<File> photos) {
        if (photoFiles != null) {
            photoFiles.clear();
        }
        if (photoFiles == null) {
            photoFiles = new ArrayList<>();
        }
        photoFiles.addAll(photos);
        photoAdapter.notifyDataSetChanged();

        // Below 21 photos there are no ad rows, so a banner is used; 20 photos take this branch
        // and 21 go on to native ads.
        if (photoFiles.size() < 21) {
            setupBannerAd();
            return;
        }

        loadNativeAds();
    }

    private void initFullscreenAd() {
        initAdManager();
    }

    private void loadNativeAds() {
        // Skips when offline, when already requested or when there are no photos;
        // nativeAdsRequested makes this a one-shot per activity instance.
        if (!NetworkUtils.isConnected(this) || nativeAdsRequested || photoFiles == null || photoFiles.size() == 0) {
            return;
        }

        nativeAdsRequested = true;
        adLoader = new AdLoader.Builder(this, getString(R.string.ads_native))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        Log.d("MyPhotoActivity_Log", "onUnifiedNativeAdLoaded");
                        nativeAds.add(nativeAd);
                        // isLoading turns false once the whole batch is done, so insertion runs
                        // after the last ad arrives rather than for each one.
                        if (!adLoader.isLoading()) {
                            Log.d("MyPhotoActivity_Log", "call insertAdsInMenuItems");
                            insertAdsInMenuItems();
                        }
                    }

                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d("MyPhotoActivity_Log", "onAdFailedToLoad");
                        // A failed load also ends the batch, so whatever ads did arrive are still
                        // inserted.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).build();

        AdRequest.Builder builder = new AdRequest.Builder();
        // Debug builds register the test device id with the request.
        builder = BuildConfig.BUILD_TYPE.equals("debug") ? builder.addTestDevice(getString(R.string.test_device_id)) : builder;
        AdRequest adRequest = builder.build();
        int numAds = computeAdCount();
        Log.d("MyPhotoActivity_Log", "numAds=" + numAds);
        // Requests one ad per ad row, capped at 5; 130 photos need 7 rows but only 5 ads are asked
        // for.
        adLoader.loadAds(adRequest, numAds > 5 ? 5 : numAds);
    }

    /**
     * Number of ad rows, the ceiling of the photo count over 21: 42 photos give 2, 43 give 3 and 0
     * gives 0.
     */
    private int computeAdCount() {
        int n;
        if (photoFiles.size() % 21 == 0) {
            n = photoFiles.size() / 21;
        } else {
            n = (photoFiles.size() / 21) + 1;
        }
        return n;
    }

    private void insertAdsInMenuItems() {
        if (nativeAds.size() <= 0) {
            Log.d("MyPhotoActivity_Log", "insertAdsInMenuItems return");
            return;
        }

        if (displayItems == null) {
            displayItems = new ArrayList<>();
        }

        // Items are filled only while empty, so a second call after the batch ends returns here.
        if (displayItems.size() != 0) {
            return;
        }

        // The banner is hidden in this mode, and a loading indicator covers the two-second delay
        // before the ad rows are refreshed.
        mLlAds.setVisibility(View.GONE);
        showLoading(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int offset = computeAdCount();
                displayItems.addAll(nativeAds);

                // Repeat the loaded ads until there is one for every ad slot
                while (displayItems.size() < offset) {
                    int size = displayItems.size();
                    // nativeAds is non-empty here, so each pass appends copies from the start of
                    // the list; 2 ads and 3 slots give [a, b, a].
                    for (int i = size; i < offset; ++i) {
                        displayItems.add(displayItems.get(i - size));
                    }
                }

                // Ad rows sit at adapter positions 0, 22, 44 and so on, so ad index i is redrawn
                // at i * 22.
                for (int i = 0; i < displayItems.size(); ++i) {
                    int position = i * 22;
                    if (photoFiles != null && photoFiles.size() > 0) {
                        photoAdapter.notifyItemChanged(position);
                    }
                }
                dismissLoading();
            }
        }, 2000);
    }

    @OnClick(R.id.btnChangeFolder)
    void clickChangeFolder() {
    }

    @Override
    public void onPhotoClick(int position) {
        if (photoFiles == null) {
            return;
        }

        if (photoFiles.size() >= 21) {
            // Converts an adapter position to a photo index by removing the ad rows at and before
            // it: position 23 has ad rows 0 and 22 before it, so 23 - 2 = 21.
            position -= ((position / 22) + 1);
        }

        String path = photoFiles.get(position).getPath();
        presenter.openViewer(path);
    }

    @Override
    public void onPhotoRemove(int position) {
        if (photoFiles != null && photoFiles.size() >= 21) {
            // Same position-to-index mapping as onPhotoClick; the presenter gets the photo index
            // and hands it back to deletePhoto.
            position -= ((position / 22) + 1);
        }
        presenter.confirmDelete(position);
    }

    @Override
    public void onPhotoShare(int position) {
        if (photoFiles.size() >= 21) {
            position -= ((position / 22) + 1);
        }
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this provider authority.
        final Uri uri = FileProvider.getUriForFile(this,
                getPackageName() + ".provider",
                photoFiles.get(position));
        presenter.sharePhoto(uri);
    }

    @Override
    public void deletePhoto(int position) {
        // position is a photo index already converted by onPhotoRemove. The list is emptied and
        // reloaded from disk rather than edited, so showPhotos rebuilds it and decides the ad mode
        // again.
        String path = photoFiles.get(position).getPath();
        BitmapUtils.deleteFile(path);
        photoFiles.clear();
        photoAdapter.notifyDataSetChanged();
        presenter.loadPhotos(photoFolderPath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a permission result with request code 2, reloads or prompts again through
        // refreshPhotoList.
        if (requestCode == 2) {
            refreshPhotoList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPhotoList();
        // State 1 stops any further reloads after this one.
        if (bannerReloadState == 0 && NetworkUtils.isConnected(this)) {
            bannerReloadState = 1;
            loadAdBanner();
        }

        // Retries native ads on return when the first attempt was skipped, for example while
        // offline; nativeAdsRequested blocks repeats.
        if (photoFiles != null && photoFiles.size() >= 21) {
            loadNativeAds();
        }
    }

    private void refreshPhotoList() {
        // Without permission the grid is emptied, and if requestStoragePermission reports false
        // the settings dialog is shown.
        if (!presenter.hasPermission()) {
            if (photoFiles != null) {
                photoFiles.clear();
                photoAdapter.notifyDataSetChanged();
            }

            if (!presenter.checkStoragePermission()) {
                presenter.showPermissionDialog(getString(R.string.please_turn_on_permission_storage));
            }

        } else {
            // Loads only when the list is empty, so returning from the viewer keeps the current
            // list instead of scanning again.
            if ((photoFiles == null || photoFiles.size() == 0)) {
                presenter.loadPhotos(photoFolderPath);
            }
        }
    }

    @Override
    public void onViewerResult() {
        // Runs after the viewer activity returns, through MyPhotoPresenter.handleActivityResult.
        initAdManager();
    }
}
