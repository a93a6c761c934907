/*
 * Handles the home screen's actions: opening the media picker or My Photo for a result, sharing
 * and rating the app, and the back press. attachView must come first. It creates the
 * PermissionHelper, requests storage permission at once and stores the display width in Constants.
 * Both launched screens use request code 223, and a result with that code makes the view reload
 * its ads. Back finishes the activity once the rated flag is set, and otherwise asks for a rating.
 */
package com.brirabex.changebg.ui.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.brirabex.changebg.R;
import com.brirabex.changebg.data.PrefsUtils;
import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.ui.myPhoto.MyPhotoActivity;
import com.brirabex.changebg.ui.selectPhoto.fbPicker.FBMediaPickerActivity;
import com.brirabex.changebg.util.Constants;
import com.brirabex.changebg.util.IntentUtils;
import com.brirabex.changebg.util.PermissionHelper;
import com.brirabex.changebg.view.customDialog.AlertDialog;

public class HomePresenter implements BasePresenter<HomeView> {

	private HomeView view;
	private PermissionHelper permissionHelper;

	/**
	 * Cancel repeats the message as a toast and OK opens the app settings. The dialog is not
	 * stored, so nothing here dismisses it later.
	 */
	private void showErrorDialog(final String message) {
		if (view.getActivity().isFinishing() || view.getActivity().isDestroyed()) {
			return;
		}
		new AlertDialog.Builder(view.getContext())
				.setCanceledOnTouchOutside(false)
				.setMessage(message)
				.setPositiveButton(view.getContext().getString(R.string.text_cancel),
						new AlertDialog.ButtonListener() {
							@Override
							public void onButtonClick(View view) {
								Toast.makeText(HomePresenter.this.view.getContext(),
										message, Toast.LENGTH_SHORT).show();
							}
						})
				.setNegativeButton(view.getContext().getString(R.string.text_ok),
						new AlertDialog.ButtonListener() {
							@Override
							public void onButtonClick(View view) {
								permissionHelper.openAppSettings();

							}
						})
				.create().show();
	}

	private void openFbPicker() {
		Intent blurIntent = new Intent(view.getActivity(), FBMediaPickerActivity.class);
		view.getActivity().startActivityForResult(blurIntent,
				223);
	}

	/**
	 * 'Rate later' finishes the activity. 'Rate app' first stores arg_rated as true, so later back
	 * presses finish directly.
	 */
	private void showRateDialog() {
		if (view.getActivity().isFinishing() || view.getActivity().isDestroyed()) {
			return;
		}
		new AlertDialog.Builder(view.getContext())
				.setCanceledOnTouchOutside(false)
				.setMessage(view.getContext().getString(R.string.text_request_rate_app))
				.setPositiveButton(view.getContext().getString(R.string.rate_later),
						new AlertDialog.ButtonListener() {
							@Override
							public void onButtonClick(View view) {
								HomePresenter.this.view.getActivity().finish();
							}
						})
				.setNegativeButton(view.getContext().getString(R.string.rate_app),
						new AlertDialog.ButtonListener() {
							@Override
							public void onButtonClick(View view) {
								PrefsUtils.putBoolean(HomePresenter.this.view.getContext(), true, "arg_rated");
								rateApp();
							}
						})
				.create().show();
	}

	public void openBlurPicker() {
		openFbPicker();
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker and My Photo both use 223, so returning from either refreshes the ads
		// whatever the resultCode.
		if (requestCode == 223) {
			view.refreshAds();
		}
	}

	@Override
	public void attachView(HomeView homeView) {
		this.view = homeView;
		permissionHelper = new PermissionHelper(view.getActivity());
		checkStoragePermission();
		// Width of the default display, stored in the shared Constants field.
		Constants.screenWidth = view.getActivity().getWindowManager().getDefaultDisplay().getWidth();
	}

	public void checkStoragePermission() {
		if (!permissionHelper.requestStoragePermission(view.getContext())) {
			showErrorDialog(view.getContext().getString(R.string.please_turn_on_permission_storage));
		}
	}

	public void openMyPhoto() {
		Intent myPhotoIntent = new Intent(view.getActivity(), MyPhotoActivity.class);
		view.getActivity().startActivityForResult(myPhotoIntent,
				223);
	}

	public void shareApp() {
		IntentUtils
				.shareText(view.getContext(), "http://play.google.com/store/apps/details?id=" + view.getContext().getPackageName());
	}

	public void rateApp() {
		Uri uri = Uri.parse("market://details?id=" + view.getContext().getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// NO_HISTORY drops the store activity once the user leaves it; MULTIPLE_TASK with
		// NEW_DOCUMENT opens it in its own task.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
				Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		try {
			view.getActivity().startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			// No store app installed: open the store page in a browser
			view.getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + view.getContext().getPackageName())));
		}
	}

	public void handleBack() {
		// Ignores a back press that comes before attachView has set the view.
		if (view == null || view.getContext() == null) {
			return;
		}
		if (PrefsUtils.getBoolean(view.getContext(), "arg_rated")) {
			view.getActivity().finish();
		} else {
			this.showRateDialog();
		}
	}
}
