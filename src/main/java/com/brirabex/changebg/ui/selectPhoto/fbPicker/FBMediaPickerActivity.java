/*
 * Shows the device's photos in a three-column grid, grouped by folder, and passes the one the user
 * taps to the presenter for cropping. The flow begins in initPage, which attaches the presenter
 * and sets up the grid, the ads and the header. onResume then asks for storage permission until
 * onStoragePermissionGranted starts MediaLoader. MediaLoader queries MediaStore on a background
 * thread, groups the files by bucket name and puts an all-photos folder first. onLoadFinished
 * gives the selected folder's files to MediaAdapter. When a folder holds 21 or more files, native
 * ads take grid slots 0, 22, 44 and so on, and the banner is hidden; otherwise the banner is used.
 */
package com.brirabex.changebg.ui.selectPhoto.fbPicker;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.brirabex.changebg.BuildConfig;
import com.brirabex.changebg.R;
import com.brirabex.changebg.media.MediaColumns;
import com.brirabex.changebg.media.MediaFile;
import com.brirabex.changebg.media.MediaFolder;
import com.brirabex.changebg.ui.base.BaseActivity;
import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.util.NetworkUtils;
import com.brirabex.changebg.view.item.AdModBanner;
import com.brirabex.changebg.view.item.GridSpacingDecoration;
import com.brirabex.changebg.view.item.Header;
import com.brirabex.changebg.view.item.RecyclerItemTouchListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import permissions.dispatcher.PermissionRequest;

import java.io.File;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Acts both as the loader callback for the folder list and as the presenter's view; the presenter
 * is created through createPresenter and attached in initPage.
 */
public class FBMediaPickerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<MediaFolder>>, PickerContract.View {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvFolder)
    TextView mTvFolder;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.header)
    Header mHeader;

    @BindView(R.id.llAds)
    LinearLayout mLLAds;

    /**
     * Set and cleared only by the banner listener; once true, showBannerAd only toggles the
     * container instead of loading another banner.
     */
    private boolean mBannerVisible;

    /**
     * Replaced by reference with the selected folder's own file list, so the adapter, the click
     * handler and the ad logic all read that same list.
     */
    private ArrayList<MediaFile> mMediaItems = new ArrayList<>();
    private List<MediaFolder> mFolders = new ArrayList<>();
    private MediaAdapter mAdapter;
    /**
     * Used both to start the loader and to destroy it in onDestroy, so the two must stay equal.
     */
    private int mLoaderId = 1000;
    /**
     * Stays false until storage permission has been granted and loading has started; onResume
     * keeps asking for permission while it is false.
     */
    private boolean mLoaderStarted;
    /**
     * Index into mFolders, where 0 is the all-photos folder after a load; it is kept across
     * reloads and changed only by the folder dialog.
     */
    private int mSelectedFolderIndex;
    private FolderDialog mFolderDialog;
    private PickerContract.Presenter mPresenter;

    @OnClick
    void clickCamera() {
        mPresenter.takePhoto();
    }

    @OnClick
    void clickPickPhoto() {
        mPresenter.pickFromGallery();
    }

    private void setupHeader() {
        mHeader.setListener(new Header.HeaderListenerAdapter() {

            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
    }

    private void setupAds() {
        showBannerAd();
        initAdManager();
    }

    /**
     * Uses the banner only when the current list has fewer than 21 items, the same threshold at
     * which MediaAdapter starts putting native ads in the grid.
     */
    private void showBannerAd() {
        if (mBannerVisible) {
            // With 21 or more items the container stays as it is, because the native ads in the
            // grid take the banner's place.
            if(mMediaItems==null || mMediaItems.size()<21)
            mLLAds.setVisibility(View.VISIBLE);
            return;
        }
        // The listener is registered before loadAdBanner so that a banner shown during the load
        // still sets mBannerVisible.
        initAdBanner();
        getAdBanner().setAdListener(new AdModBanner.BannerAdListener() {

            @Override
            public void onBannerShown() {
                mBannerVisible = true;
                if(mMediaItems==null || mMediaItems.size()<21)
                mLLAds.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerHidden() {
                mBannerVisible = false;
                mLLAds.setVisibility(View.GONE);
            }
        });
        loadAdBanner();
    }

    public void requestStoragePermission() {
        StoragePermissions.requestStoragePermission(this);
    }

    public void onStorageNeverAskAgain() {

        mPresenter.showStoragePermissionDialog();
    }

    @Override
    public void onCropFinished() {
        initAdManager();
    }

    @Override
    public Loader<List<MediaFolder>> onCreateLoader(int id, Bundle args) {
        return new MediaLoader(this);
    }

    @Override
    public void initPage(Bundle arg, Bundle savedInstanceState) {

        mPresenter.attachView(this);
        // After a recreation the camera result still needs the file it was told to write.
        if (savedInstanceState != null) {
            mPresenter.setCurrentPhotoPath(savedInstanceState.getString("arg_path_photo"));
        }
        setupRecyclerView();
        setupAds();
        setupHeader();
    }


    @Override
    public void onLoaderReset(Loader<List<MediaFolder>> loader) {
        if (mMediaItems != null) {
            mMediaItems.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished(Loader<List<MediaFolder>> loader, List<MediaFolder> folders) {
        if (mFolders != null) {
            mFolders.clear();
        }
        if (mMediaItems != null) {
            mMediaItems.clear();
        }
        mFolders = folders;
        if (mFolders != null && mFolders.size() > 0) {
            mMediaItems = mFolders.get(mSelectedFolderIndex).getFiles();
            // For example, 45 files hide the banner and request native ads, while 20 files use the
            // banner; the 21 threshold matches MediaAdapter.
            if (mMediaItems != null && mMediaItems.size() >= 21) {
                mLLAds.setVisibility(View.GONE);
                loadNativeAds();
            } else {
                showBannerAd();
            }
            mAdapter.setItems(mMediaItems);
            mAdapter.notifyDataSetChanged();
            mTvFolder.setVisibility(View.VISIBLE);
            mTvFolder.setText(mFolders.get(mSelectedFolderIndex).getName());
        }
        mProgressBar.setVisibility(View.GONE);
    }

    public void showStorageRationale(PermissionRequest permissionRequest) {
        mPresenter.showStoragePermissionRetry(permissionRequest);
    }

    /**
     * An empty or null path is ignored, so nothing is sent for cropping.
     */
    public void onPhotoPathSelected(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        mPresenter.cropPhoto(path);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fb_media_picker;
    }

    @Override
    public BasePresenter createPresenter() {
        return initPresenter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera output path so that initPage can restore it after the activity is
        // recreated.
        outState.putString("arg_path_photo", mPresenter.getCurrentPhotoPath());
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super and plays a slide-out animation in its place.
        finish();
        overridePendingTransition(R.anim.translate_still, R.anim.translate_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from destroying the loader is caught and printed, so onDestroy still
        // completes.
        try {
            getSupportLoaderManager().destroyLoader(mLoaderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // StoragePermissions gets the result first, then the switch below handles the camera
        // follow-up.
        StoragePermissions.onRequestPermissionsResult(FBMediaPickerActivity.this, requestCode, grantResults);
        // request codes: 2 = camera permission, 3 = storage permission
        switch (requestCode) {
            case 2:
                if(mPresenter.hasCameraPermission()){
                    mPresenter.openCamera();
                }
                break;
            // Once storage is granted, the camera opens, after camera permission is requested if
            // it is not held yet. A denial shows a toast and closes the picker, since without
            // storage nothing can be listed.
            case 3:
                if (mPresenter.hasStoragePermission()) {
                    if (!mPresenter.hasCameraPermission()) {
                        mPresenter.requestCameraPermission();
                    } else {
                        mPresenter.openCamera();
                    }
                } else {
                    Toast.makeText(this,getString(R.string.text_permission_storage_denied),Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStoragePermissionGranted sets mLoaderStarted, so this request repeats on each resume
        // until loading has begun.
        if (!mPresenter.hasStoragePermission() || !mLoaderStarted) {
            requestStoragePermission();
        }
        // Requests native ads again on return to the screen when the list is large enough for ad
        // slots; after the first request, loadNativeAds does nothing more.
        if(mMediaItems!=null && mMediaItems.size()>=21){
            loadNativeAds();
        }
    }

    @OnClick
    void onclickChangeFolder() {
        if (mFolderDialog != null && mFolderDialog.isShowing()) {
            mFolderDialog.dismiss();
        }

        // Toggled here and toggled back in onDismiss, so the label's selected state tracks
        // whether the dialog is open.
        mTvFolder.setSelected(!mTvFolder.isSelected());

        mFolderDialog = new FolderDialog.Builder(this)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setFolderSelectListener(new FolderDialog.FolderSelectListener() {
                    @Override
                    public void onFolderSelected(int position) {
                        // Updates the index so that a later reload in onLoadFinished shows this
                        // same folder.
                        mSelectedFolderIndex = position;
                        mMediaItems = mFolders.get(position).getFiles();
                        mTvFolder.setText(mFolders.get(position).getName());
                        mAdapter.setItems(mMediaItems);
                        mAdapter.notifyDataSetChanged();
                        // Switching folders re-chooses between native ads and the banner using the
                        // new folder's size.
                        if (mMediaItems != null && mMediaItems.size() >= 21) {
                            mLLAds.setVisibility(View.GONE);
                            loadNativeAds();
                        } else {
                            showBannerAd();
                        }
                    }
                })
                .setDismissListener(new FolderDialog.DismissListener() {
                    @Override
                    public void onDismiss() {

                        // Reverses the toggle made when the dialog opened and rebinds the grid.
                        // Ads are requested here because insertNativeAds skips its position
                        // refresh while the dialog is showing.
                        mTvFolder.setSelected(!mTvFolder.isSelected());
                        mAdapter.notifyDataSetChanged();
                        if(mMediaItems!=null && mMediaItems.size()>=21){
                            mLLAds.setVisibility(View.GONE);
                            loadNativeAds();
                        }
                    }
                })
                .show();
        // The folders are set after show(), so the dialog receives the list and the current index
        // once it is showing.
        mFolderDialog.setFolders(mFolders, mSelectedFolderIndex);
    }


    /**
     * Creates the presenter and keeps it in {@code mPresenter}.
     *
     * @return a {@link PickerContract.Presenter} instance
     */
    public PickerContract.Presenter initPresenter() {
        // Assigns the field and returns it in one step, so createPresenter and mPresenter refer to
        // the same instance.
        return mPresenter = new PickerPresenter();
    }

    protected void setupRecyclerView() {
        // Three columns; MediaAdapter sets a span lookup on this same manager so that ad rows span
        // all three.
        final GridLayoutManager mGridManager = new GridLayoutManager(getContext(), 3);
        mAdapter = new MediaAdapter(this, mMediaItems,mGridManager);

        mRecyclerView.setLayoutManager(mGridManager);
        final GridSpacingDecoration.Builder builder = GridSpacingDecoration.builder();
        builder.setSpacing((int) getResources().getDimension(R.dimen.vertical_space_item));
        builder.setEdgeSpacing((int) getResources().getDimension(R.dimen.vertical_space_item));
        GridSpacingDecoration decoration = builder.build();

        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);
        // Turns a tap's grid position into an index in mMediaItems and passes that file's path on.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, mRecyclerView, new RecyclerItemTouchListener.SimpleItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (mMediaItems == null || mMediaItems.size() == 0) {
                    return;
                }
                // View type 1 is a native ad slot, so a tap on it selects nothing.
                if(mAdapter.getItemViewType(pos) == 1){
                    return;
                }
                // skip the ad slots that precede this position
                int mPos = pos;
                if(mMediaItems.size()>=21){
                    // Removes the ad slots at and before pos, where slots sit at 0, 22, 44 and so
                    // on. For example, pos 1 gives 1-1=0, pos 21 gives 20, and pos 23 gives
                    // 23-2=21.
                    mPos = pos-(pos/22+1);
                }
                onPhotoPathSelected(mMediaItems.get(mPos).getData());
            }
        }));
    }

    /**
     * Ads gathered by the load callbacks until the loader stops loading.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();


    private AdLoader mAdLoader;
    /**
     * Set once and never cleared here, so each activity instance sends at most one native ad
     * request.
     */
    private boolean mAdRequested;
    /**
     * The ad list handed to MediaAdapter. insertNativeAds fills it only while it is empty, so ads
     * are inserted once.
     */
    private List<Object> mRecyclerItems = new ArrayList<>();

    /**
     * Needs a network connection and a loaded folder list. Both the success callback and the
     * failure callback insert ads only after the loader has finished all of its requests.
     */
    private void loadNativeAds() {
        if (NetworkUtils.isConnected(this)) {
            if (!mAdRequested && mFolders != null && mFolders.size() != 0) {
                mAdRequested = true;
                AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ads_native));
                mAdLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        Log.d("FBMediaPicker_log", "onUnifiedNativeAdLoaded");
                        mNativeAds.add(unifiedNativeAd);
                        // Waits until the last requested ad is in, so insertNativeAds runs once
                        // with the full set.
                        if (!mAdLoader.isLoading()) {
                            Log.d("FBMediaPicker_log", "call insertAdsInMenuItems");
                            insertNativeAds();
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d("FBMediaPicker_log", "onAdFailedToLoad");
                        // A failed ad can be the last one to finish, so insertion is tried here as
                        // well; it returns early if no ad arrived.
                        if (!mAdLoader.isLoading()) {
                            insertNativeAds();
                        }
                    }
                }).build();
                AdRequest adRequest = new AdRequest.Builder().build();

                // the test device is only registered for debug builds
                if (BuildConfig.BUILD_TYPE.equals("debug")) {
                    adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id)).build();
                }
                // For example, 130 files in folder 0 need 7 slots, but at most 5 ads are
                // requested; insertNativeAds repeats them to fill the remaining slots.
                int numAds = calcAdCount();
                Log.d("FBMediaPicker_log", "numAds=" + numAds);
                mAdLoader.loadAds(adRequest, numAds > 5 ? 5 : numAds);
            }
        }
    }

    /**
     * Returns the number of ad slots for folder 0 (the all-photos folder), one per started block
     * of 21. For example, 42 files give 2, 43 give 3, and 0 files give 0. It returns 1 when no
     * folders are loaded.
     */
    private int calcAdCount() {
        int adCount = 1;
        if (mFolders == null || mFolders.size() == 0)
            return adCount;
        if (mFolders.get(0).getFiles().size() % 21 == 0) {
            adCount = mFolders.get(0).getFiles().size() / 21;
        } else {
            adCount = mFolders.get(0).getFiles().size() / 21 + 1;
        }

        return adCount;
    }

    private void insertNativeAds() {
        // Does nothing if no ad loaded or if the ads were already inserted.
        if (mNativeAds.size() <= 0) {
            Log.d("FBMediaPicker_log", "insertAdsInMenuItems return");
            return;
        }
        if (mRecyclerItems == null) {
            mRecyclerItems = new ArrayList<>();
        }
        if (mRecyclerItems.size() != 0) {
            return;
        }
        mLLAds.setVisibility(View.GONE);
        showLoading(false);
        // Inserts the ads after a 2000 ms delay on the main thread, with the loading indicator
        // shown in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int offset = calcAdCount();

                // repeat the loaded ads until there is one for every ad slot
                mRecyclerItems.addAll(mNativeAds);
                // Repeats the loaded ads in order until there is one per slot. For example, with
                // ads [a,b] and 5 slots, it appends get(0), get(1) and get(2) to give [a,b,a,b,a].
                while (mRecyclerItems.size() < offset) {
                    int currentOffset = mRecyclerItems.size();
                    int end = currentOffset;
                    for (int i = currentOffset; i < offset; i++) {
                        mRecyclerItems.add(mRecyclerItems.get(i - end));
                    }
                }

                mAdapter.setNativeAds(mRecyclerItems);
                // Positions are placed only when no folder dialog is open. onDismiss retries
                // loadNativeAds otherwise.
                if (mFolderDialog == null || (mFolderDialog != null && !mFolderDialog.isShowing())) {
                    for (int i = 0; i < mRecyclerItems.size(); i++) {
                        // Ad k sits at grid position k*22, which is where MediaAdapter reports
                        // view type 1.
                        int itemPosition = i * (21 + 1);
                        if (mMediaItems != null && mMediaItems.size() > 21)
                            mAdapter.notifyItemChanged(itemPosition);
                    }
                }
                dismissLoading();

            }
        }, 2000);
    }

    public void onStoragePermissionGranted() {
        // Setting the flag first stops onResume from asking for permission again once loading has
        // begun.
        mLoaderStarted = true;
        loadFolders();
    }

    private void loadFolders() {
        mProgressBar.setVisibility(View.VISIBLE);
        // initLoader reuses a loader with this id if one exists. forceLoad is needed because
        // MediaLoader does not override onStartLoading, so it would not begin loading on its own.
        getSupportLoaderManager().initLoader(mLoaderId, null, this).forceLoad();
    }

    /**
     * Static, so the background load holds no reference to the activity; it takes only the Context
     * it needs.
     */
    private static class MediaLoader extends AsyncTaskLoader<List<MediaFolder>> {

        /**
         * The same list is cleared and refilled on each query and returned as the result.
         */
        private ArrayList<MediaFolder> mQueriedFolders = new ArrayList<>();
        private int mMediaType;
        private String mAllPhotosName;

        MediaLoader(Context context) {
            super(context);
            mAllPhotosName = context.getString(R.string.all_photo);
        }

        /**
         * Matches by bucket display name. Returns null when no folder has that name yet.
         */
        private MediaFolder findFolder(String name) {
            if (!mQueriedFolders.isEmpty()) {
                for (MediaFolder f : mQueriedFolders) {
                    if (TextUtils.equals(f.getName(), name)) {
                        return f;
                    }
                }
            }
            return null;
        }


        /**
         * Records which content URI to query and returns the MIME types unchanged, to be used as
         * selection arguments.
         */
        private String[] setMimeTypes(int mediaType, String... mimeTypes) {
            mMediaType = mediaType;
            return mimeTypes;
        }

        @Override
        public List<MediaFolder> loadInBackground() {

            return queryFolders();
        }

        public List<MediaFolder> queryFolders() {
            // media type 1 = images, 2 = videos, anything else = all files
            String[] selectionAll = setMimeTypes(1, "image/jpeg", "image/gif");

            // Builds one "mime_type=?" clause for each argument, joined with " or ". For the two
            // types this gives "mime_type=? or mime_type=?".
            StringBuilder selection = new StringBuilder();
            for (int i = 0; i < selectionAll.length; i++) {
                selection.append("mime_type" + "=?");
                if (i + 1 < selectionAll.length) {
                    selection.append(" or ");
                }
            }
            Uri contentUri;
            switch (mMediaType) {
                case 1:
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
                case 2:
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
                default:
                    contentUri = MediaStore.Files.getContentUri("external");
            }
            // Sorted newest first, so the first file met in each bucket becomes that folder's
            // cover.
            Cursor cursor = getContext().getContentResolver().query(
                    contentUri,
                    MediaColumns.PROJECTION,
                    selection.toString(),
                    selectionAll,
                    "date_added DESC");

            if (mQueriedFolders != null) {
                mQueriedFolders.clear();
            }

            // The combined folder collects every file that is kept, in date order, and is put at
            // index 0 of the result.
            MediaFolder mFolderAll = MediaFolder.builder().build();
            mFolderAll.setName(mAllPhotosName);
            mFolderAll.setFiles(new ArrayList<MediaFile>());

            // Used only to format caption times for videos.
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(cursor.getColumnIndex("_id"));
                        String path = cursor.getString(cursor.getColumnIndex("_data"));
                        String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                        String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                        String dir = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                        long dateToken = cursor.getLong(cursor.getColumnIndex("date_added"));
                        long size = cursor.getLong(cursor.getColumnIndex("_size"));

                        // skip files in hidden folders, hidden files and missing files
                        if(TextUtils.isEmpty(path) || (!TextUtils.isEmpty(path) && path.contains("/."))){
                            continue;
                        }else {
                            File file = new File(path);
                            if(file.isHidden() || !file.exists()){
                                continue;
                            }
                        }


                        MediaFile file = MediaFile.builder()
                                .id(id)
                                .data(path)
                                .displayName(displayName)
                                .mimeType(mimeType)
                                .bucketDisplayName(dir)
                                .size(size)
                                .build();

                        // Reads the duration and converts milliseconds to seconds; any failure is
                        // printed and leaves the file without a caption or duration.
                        if (file.isVideo()) {

                            try {
                                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                mediaMetadataRetriever.setDataSource(path);
                                int duration =  Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))/1000;
                                // date_added is in seconds, so it is multiplied by 1000 to get the
                                // milliseconds that SimpleDateFormat expects.
                                String captionTime = s.format(dateToken*1000L);
                                file.setCaptionTime(captionTime);
                                file.setDuration(duration);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }

                        }

                        // Files are grouped by bucket name. Folders enter the list in the order
                        // their first (newest) file appears, until they are sorted below.
                        MediaFolder mediaFolder = findFolder(dir);
                        if (mediaFolder == null) {
                            mediaFolder = MediaFolder.builder().build();
                            mediaFolder.setName(dir);
                            mediaFolder.setCover(file);
                            mediaFolder.setFileCount(mediaFolder.getFileCount() + 1);
                            mQueriedFolders.add(mediaFolder);
                            mediaFolder.setFiles(new ArrayList<MediaFile>());
                        } else {
                            if (mediaFolder.getFiles() == null) {
                                mediaFolder.setFiles(new ArrayList<MediaFile>());
                            }
                            mediaFolder.setFileCount(mediaFolder.getFileCount() + 1);
                        }
                        mediaFolder.getFiles().add(file);
                        mFolderAll.getFiles().add(file);

                    } while (cursor.moveToNext());
                    // Taken before sorting, so the all-photos cover is the cover of the first
                    // folder met, which is the newest file overall.
                    if (mQueriedFolders != null && mQueriedFolders.size() > 0) {
                        mFolderAll.setCover(mQueriedFolders.get(0).getCover());
                        mFolderAll.setFileCount(mFolderAll.getFiles().size());
                    }
                    if (mQueriedFolders != null && mQueriedFolders.size() > 0) {
                        // Sorts by name using the default locale's collation; the all-photos
                        // folder is added only after this, so it stays first.
                        final Collator collator = Collator.getInstance(Locale.getDefault());
                        Collections.sort(mQueriedFolders, new Comparator<MediaFolder>() {
                            public int compare(MediaFolder folder1, MediaFolder folder2) {
                                return collator.compare(folder1.getName(), folder2.getName());
                            }

                        });
                    }
                    // Index 0 is therefore the combined list, which both the default selection and
                    // calcAdCount depend on.
                    mQueriedFolders.add(0, mFolderAll);
                    cursor.close();
                }
            }

            // If the query returns no rows, the list is returned empty and no all-photos folder is
            // added.
            return mQueriedFolders;
        }
    }

}
