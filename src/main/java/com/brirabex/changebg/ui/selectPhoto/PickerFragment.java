/*
 * Shows the device's images in a grid, grouped by the day they were added. When storage permission
 * is held, a CursorLoader queries external files for images only, newest first. Each cursor it
 * delivers is processed by a PhotoLoadTask, and the resulting list replaces the contents of the
 * list shared with PhotoAdapter. Tapping a photo passes its path to PickerActivity for cropping.
 * The loader and any running task are stopped when the fragment is destroyed.
 */
package com.brirabex.changebg.ui.selectPhoto;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.brirabex.changebg.R;
import com.brirabex.changebg.media.GroupItem;
import com.brirabex.changebg.ui.base.BaseFragment;
import com.brirabex.changebg.util.PermissionHelper;
import com.brirabex.changebg.view.item.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class PickerFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        PhotoLoadTask.PhotoLoadCallback,
        PhotoAdapter.PhotoClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * This same list object is given to PhotoAdapter, so updates must change it in place.
     * Assigning a new list would leave the adapter showing the old one.
     */
    protected List<GroupItem> photos;
    protected PhotoAdapter adapter;
    private PhotoLoadTask loadTask;
    /**
     * The id the photo loader is started, looked up, restarted and destroyed under.
     */
    private int loaderId = 1000;

    public static PickerFragment newInstance(Bundle bundle) {
        PickerFragment fragment = new PickerFragment();
        // A null bundle leaves the fragment with no arguments.
        if (bundle != null)
            fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_picker;
    }


    @Override
    public void onPhotoClick(int position) {
        // type 2 is a photo item, type 1 a date header
        if (photos.get(position).getGroupType() == 2) {
            GroupItem photo = photos.get(position);
            // The tap does nothing unless the host is a PickerActivity.
            if (getActivity() != null && getActivity() instanceof PickerActivity) {
                ((PickerActivity) getActivity()).cropImage(photo.getMedia().getPath());
            }
        }
    }

    @Override
    public void onHeaderClick(int position) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The projection includes the four columns that PhotoLoadTask reads.
        String[] selectionList = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.SIZE,
        };

        // sort by date added, newest first
        String orderBy = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

        // The query covers the external files table and keeps only rows whose media type is image.
        return new CursorLoader(getActivity(),
                MediaStore.Files.getContentUri("external"),
                selectionList,
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                null,
                orderBy
        );
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        onCursorLoaded(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor only hides the progress bar. Any other cursor is processed off the main
        // thread by a new task.
        if (cursor != null) {
            loadTask = new PhotoLoadTask(cursor, this);
            loadTask.execute();
        } else
            mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void initViews(View view, Bundle arg, Bundle savedInstanceState) {
        PermissionHelper permissions = new PermissionHelper(getActivity());
        // Without storage permission nothing is loaded. The grid stays empty until the fragment is
        // created again.
        if (permissions.hasStoragePermission()) {
            loadPhotos();
        }
    }


    private void loadPhotos() {

        // ensure the loader is initialized and active
        Loader<Cursor> loader = getLoaderManager().getLoader(loaderId);
        // A loader that already exists and is still active is restarted so it queries again.
        // Otherwise a new one is created.
        if (loader != null && !loader.isReset()) {
            loader = getLoaderManager().restartLoader(loaderId, null, this);
        } else {
            loader = getLoaderManager().initLoader(loaderId, null, this);
        }
        loader.forceLoad();

        // The list and the adapter are created before any result can arrive, because results come
        // back later through callbacks on the main thread.
        photos = new ArrayList<>();
        setupRecyclerView();
    }


    @Override
    public void onPhotosLoaded(List<GroupItem> photos) {
        // An empty or null result keeps what is already shown. The progress bar is hidden either
        // way.
        if (photos != null && photos.size() > 0) {
            // A reload after the library changes replaces the earlier groups.
            this.photos.clear();
            this.photos.addAll(photos);
            adapter.notifyDataSetChanged();
        }
        mProgressBar.setVisibility(View.GONE);
    }


    protected void setupRecyclerView() {
        // The 3 columns match the full-row span of 3 that PhotoAdapter gives to headers.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        adapter = new PhotoAdapter(getActivity(), layoutManager, photos, this);
        mRecyclerView.setLayoutManager(layoutManager);
        GridSpacingDecoration.Builder dec = GridSpacingDecoration.builder();
        dec.setSpacing((int) getResources().getDimension(R.dimen.vertical_space_item));
        dec.setEdgeSpacing((int) getResources().getDimension(R.dimen.horizontal_space_item));
        GridSpacingDecoration itemDecoration = dec.build();
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(adapter);
    }


    @Override
    public void onDestroy() {
        // Destroying the loader and cancelling the task stop any later callback from touching this
        // fragment's views. A cancelled AsyncTask skips onPostExecute.
        getLoaderManager().destroyLoader(loaderId);
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }
}
