/*
 * Drives the clear-editing screen. It saves the view's bitmap as a PNG on a background task. A
 * permanent save then opens the photo viewer, and a temporary save opens ChangeBGActivity for a
 * result. attachView must run first, because it sets the view and the PermissionHelper that the
 * other methods use. The three dialog methods share one dialog field and dismiss whatever is still
 * showing before replacing it. When ChangeBGActivity returns, handleActivityResult relaunches this
 * editor on the saved file, or just finishes if there is no saved file.
 */
package com.brirabex.changebg.ui.editClear;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.ui.changebg.ChangeBGActivity;
import com.brirabex.changebg.ui.viewPhoto.ViewPhotoActivity;
import com.brirabex.changebg.util.PermissionHelper;
import com.brirabex.changebg.view.customDialog.AlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditClearPresenter implements BasePresenter<EditClearView> {

	private EditClearView view;
	private PermissionHelper permissionHelper;
	/**
	 * Path of the last temporary save handed to ChangeBGActivity. It stays null until
	 * openChangeBgActivity runs, and handleActivityResult reads it to reopen the editor on that
	 * file.
	 */
	private String savedPath;
	/**
	 * The one dialog this presenter keeps a handle to; showDialog, showContinueDialog and
	 * showSaveDialog each dismiss it first, so a new dialog does not stack on an old one.
	 */
	private AlertDialog dialog;

	/**
	 * Permission prompt: OK opens the app settings screen and closes the dialog, Cancel only
	 * closes it. It returns early when the activity is finishing or destroyed, so no dialog is
	 * attached to a window that is going away.
	 */
	private void showDialog(String message) {
		if (view.getActivity().isFinishing() || view.getActivity().isDestroyed()) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(view.getContext())
				.setCanceledOnTouchOutside(false)
				.setMessage(message)
				.setNegativeButton(view.getContext().getString(R.string.text_ok),
						new AlertDialog.ButtonListener() {
							@Override
							public void onButtonClick(View view) {
								permissionHelper.openAppSettings();
								dialog.dismiss();
							}
						})
				.setPositiveButton(view.getContext().getString(R.string.text_cancel), null)
				.create();
		dialog.show();
	}

	private void openChangeBgActivity(String pathSavedPhoto) {
		// Stored before launching, so the file can still be found after ChangeBGActivity returns.
		savedPath = pathSavedPhoto;
		Intent changeBgIntent = new Intent(view.getActivity(), ChangeBGActivity.class);
		changeBgIntent.putExtra("arg_path_photo", pathSavedPhoto);
		// Request code 201 is the value handleActivityResult matches on.
		view.getActivity().startActivityForResult(changeBgIntent, 201);
	}

	private void openViewPhotoActivity(String pathSavedPhoto) {
		Intent viewPhotoIntent = new Intent(view.getContext(), ViewPhotoActivity.class);
		viewPhotoIntent.putExtra("arg_path_photo", pathSavedPhoto);
		viewPhotoIntent.putExtra("arg_from_my_image", false);
		view.getActivity().startActivity(viewPhotoIntent);
		view.getActivity().overridePendingTransition(R.anim.translate_left, R.anim.translate_still);
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 201) {
			// Finishes the screen instead of relaunching when no temporary save was handed off, so
			// savedPath is still empty.
			if (TextUtils.isEmpty(savedPath)) {
				if (view.getActivity() != null) {
					view.getActivity().finish();
				}
				return;
			}
			// A path that no longer points to a file on disk ends the screen the same way.
			if (!new File(savedPath).exists()) {
				if (view.getActivity() != null) {
					view.getActivity().finish();
				}
				return;
			}

			// Starts a fresh EditClearActivity on the saved file with no animation, then finishes
			// this one, so the editor restarts from the image on disk.
			Intent clearIntent = new Intent(view.getActivity(), EditClearActivity.class);
			clearIntent.putExtra("arg_path_photo", savedPath);
			clearIntent
					.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			view.getActivity().startActivity(clearIntent);

			view.getActivity().finish();
		}
	}

	@Override
	public void attachView(EditClearView editClearView) {
		view = editClearView;
		// Every permission method below depends on this helper being bound to the activity here.
		permissionHelper = new PermissionHelper(view.getActivity());
	}

	/**
	 * Shows loading, then saves on a SaveImageTask. The callback runs in onPostExecute on the main
	 * thread. A permanent save gets a success toast and the viewer, a temporary save goes to
	 * ChangeBGActivity, and a failure shows an error toast and leaves the editor open.
	 */
	public void savePhoto(final boolean isPermanent) {
		view.showLoading(false);
		new SaveImageTask(view, isPermanent, new SaveImageTask.SaveCallback() {
			@Override
			public void onSaved(final boolean isSaved, String pathSavePhoto) {
				view.dismissLoading();
				if (isSaved) {
					if (isPermanent) {

						Toast.makeText(view.getContext(), R.string.save_success,
								Toast.LENGTH_SHORT).show();
						openViewPhotoActivity(pathSavePhoto);
					} else {
						openChangeBgActivity(pathSavePhoto);
					}
				} else {
					Toast.makeText(view.getContext(), R.string.can_not_save_photo,
							Toast.LENGTH_SHORT).show();

				}

			}
		}).execute();

	}

	public boolean hasStoragePermission() {
		return permissionHelper.hasStoragePermission();
	}

	public void checkStoragePermission() {
		// When requestStoragePermission returns false, showDialog points the user to the app
		// settings.
		if (!permissionHelper.requestStoragePermission(view.getContext())) {
			showDialog(view.getContext().getString(R.string.please_turn_on_permission_storage));
		}
	}

	/**
	 * 'Save photo' calls savePhotoAndExit(true), a permanent save. 'Continue' calls
	 * savePhotoAndExit(false), a temporary save that feeds ChangeBGActivity.
	 */
	public void showContinueDialog() {
		if (view.getActivity().isFinishing() || view.getActivity().isDestroyed()) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(view.getContext())
				.setCanceledOnTouchOutside(false)
				.setMessage(view.getContext().getString(R.string.confirm_continue_change_bg))
				.setNegativeButton(view.getContext().getString(R.string.text_save_photo),
						new AlertDialog.ButtonListener() {
							@Override
							public void onButtonClick(View view) {
								// EditClearPresenter.this is needed because the click parameter
								// named view shadows the presenter's view field.
								EditClearPresenter.this.view.savePhotoAndExit(true);
							}
						})
				.setPositiveButton(view.getContext().getString(R.string.continue_text),
						new AlertDialog.ButtonListener() {
							@Override
							public void onButtonClick(View view) {
								EditClearPresenter.this.view.savePhotoAndExit(false);
							}
						})
				.create();
		dialog.show();
	}

	public EditClearView getView() {
		return view;
	}

	/**
	 * 'No' finishes the screen through the view, and 'Save photo' calls the view's
	 * saveAndContinue.
	 */
	public void showSaveDialog() {
		if (view.getActivity().isFinishing() || view.getActivity().isDestroyed()) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(view.getContext())
				.setCanceledOnTouchOutside(false)
				.setMessage(R.string.suggest_save)
				.setNegativeButton(view.getContext().getString(R.string.text_no),
						new AlertDialog.ButtonListener() {
							@Override
							public void onButtonClick(View view) {
								EditClearPresenter.this.view.finishScreen();
							}
						})
				.setPositiveButton(view.getContext().getString(R.string.text_save_photo),
						new AlertDialog.ButtonListener() {
							@Override
							public void onButtonClick(View view) {
								EditClearPresenter.this.view.saveAndContinue();
							}
						})
				.create();
		dialog.show();
	}

	/**
	 * Static, so it holds no implicit presenter reference; it keeps the view and reports through
	 * SaveCallback. The order is onPreExecute blocking touches, doInBackground writing the PNG and
	 * starting a media scan, then notifyResult restoring touches before calling back.
	 */
	private static class SaveImageTask extends AsyncTask<String, Void, Boolean> {

		private EditClearView view;
		private SaveCallback callback;
		/**
		 * Set only after a successful write. It stays null on failure, and the callback receives
		 * that null.
		 */
		private String savedFilePath;
		private boolean isPermanent;
		/**
		 * Shared with MediaScanClient, which uses it to scan once connected and to disconnect once
		 * the scan is done.
		 */
		private MediaScannerConnection scanner;

		private SaveImageTask(EditClearView view, boolean isPermanent,
							  SaveCallback callback) {
			this.view = view;
			this.callback = callback;
			this.isPermanent = isPermanent;
		}

		@Override
		protected void onPreExecute() {
			// Block touches on the window while the photo is being saved
			view.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// A task cancelled before it runs skips the save and reports failure.
			if (isCancelled()) return false;
			// getBitmap is called here, on the background thread.
			return saveBitmap(view.getBitmap());
		}

		private void scanMedia(String path) {
			// connect returns at once; the scan itself starts later in onMediaScannerConnected.
			scanner = new MediaScannerConnection(view.getContext(), new MediaScanClient(path));
			scanner.connect();
		}

		private boolean saveBitmap(Bitmap result) {
			try {
				// Permanent saves go to the app-specific external Photo folder, and temporary ones
				// go to TempPhoto.
				File myDir = this.isPermanent ?
						view.getContext().getExternalFilesDir("Photo") :
						view.getContext().getExternalFilesDir("TempPhoto");
				// createTempFile adds a unique middle part after the prefix, so repeated saves
				// never overwrite one another. The file is not deleted automatically.
				File file = File.createTempFile("ClearChangeBG", ".png", myDir);
				try (FileOutputStream out = new FileOutputStream(file)) {
					// PNG is lossless, so compress ignores the quality value 100.
					result.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				// Reached only after a successful write, because a write failure returns above and
				// leaves the bitmap unrecycled.
				if (!result.isRecycled()) {
					result.recycle();
				}
				scanMedia(file.toString());
				savedFilePath = file.getPath();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			notifyResult(result);
		}

		protected void notifyResult(Boolean result) {
			// Touches blocked in onPreExecute come back, so the editor works again after a failed save.
			view.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			// On failure savedFilePath is still null, so the callback gets isSaved false with a
			// null path.
			if (callback != null) {
				callback.onSaved(result, savedFilePath);
			}
		}

		public interface SaveCallback {
			void onSaved(boolean isSaved, String pathSavePhoto);
		}

		/**
		 * An inner, non-static class so it can reach the enclosing task's scanner field.
		 */
		class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

			final String filePath;

			MediaScanClient(String file) {
				filePath = file;
			}

			@Override
			public void onMediaScannerConnected() {
				scanner.scanFile(filePath, null);
			}

			@Override
			public void onScanCompleted(String path, Uri uri) {
				// Disconnects after the single scan to release the connection opened in scanMedia.
				scanner.disconnect();
			}

		}

	}
}
