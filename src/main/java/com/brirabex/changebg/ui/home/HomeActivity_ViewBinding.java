/*
 * Binds HomeActivity to its layout. The constructor finds the two ad containers and the four
 * tappable layouts in the given root view. It then attaches debounced click listeners that call
 * the activity's click methods. Each lookup is required, so a missing id makes construction throw
 * instead of leaving a null field.
 */
package com.brirabex.changebg.ui.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirabex.changebg.R;

public class HomeActivity_ViewBinding implements Unbinder {
	private HomeActivity target;
	private View layoutClear;
	private View layoutMyPhoto;
	private View layoutShareApp;
	private View llRate;

	public HomeActivity_ViewBinding(HomeActivity homeActivity, View view) {
		this.target = homeActivity;
		homeActivity.mLLAds = Utils.findRequiredViewAsType(view, R.id.llAds, "field 'mLLAds'", LinearLayout.class);
		homeActivity.mFrAdvanced = Utils.findRequiredViewAsType(view, R.id.frAdvanced, "field 'mFrAdvanced'", FrameLayout.class);
		// The layoutClear view calls clickBlur, which opens the media picker through the
		// presenter.
		this.layoutClear = Utils.findRequiredView(view, R.id.layoutClear, "method 'clickBlur'");
		this.layoutClear.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				homeActivity.clickBlur();
			}
		});
		this.layoutMyPhoto = Utils.findRequiredView(view, R.id.layoutMyPhoto, "method 'clickMyPhoto'");
		this.layoutMyPhoto.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				homeActivity.clickMyPhoto();
			}
		});
		this.layoutShareApp = Utils.findRequiredView(view, R.id.layoutShareApp, "method 'clickShareApp'");
		this.layoutShareApp.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				homeActivity.clickShareApp();
			}
		});
		this.llRate = Utils.findRequiredView(view, R.id.llRate, "method 'clickRateApp'");
		this.llRate.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				homeActivity.clickRateApp();
			}
		});
	}

	/**
	 * Clears only the activity reference; the click listeners stay set on the views.
	 */
	@Override
	public void unbind() {
		target = null;
	}
}
