/*
 * Home screen that forwards four tappable layouts to HomePresenter and shows a banner ad and a
 * native ad. The two ad listeners share bannerLoaded and nativeAdLoaded to switch between the
 * containers. A ready native ad hides the banner row, and the banner row appears once the native
 * ad has failed. resumeState lets a launch that started offline load its ads once, on the first
 * resume after the network is back.
 */
package com.brirabex.changebg.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.brirabex.changebg.R;
import com.brirabex.changebg.ui.base.BaseActivity;
import com.brirabex.changebg.ui.base.BasePresenter;
import com.brirabex.changebg.util.BitmapUtils;
import com.brirabex.changebg.util.NetworkUtils;
import com.brirabex.changebg.view.item.AdModBanner;
import com.brirabex.changebg.view.item.NativeAdvanced;

public class HomeActivity extends BaseActivity implements HomeView {
	@BindView(R.id.llAds)
	LinearLayout mLLAds;
	@BindView(R.id.frAdvanced)
	FrameLayout mFrAdvanced;

	private HomePresenter presenter;
	private boolean bannerLoaded;
	private boolean nativeAdLoaded;
	// -1: initial, 0: started offline, 1: ads reloaded after connecting
	private int resumeState = -1;

	/**
	 * The annotation carries no id; HomeActivity_ViewBinding wires this to R.id.layoutClear.
	 */
	@OnClick
	void clickBlur() {
		presenter.openBlurPicker();
	}

	@OnClick
	void clickMyPhoto() {
		presenter.openMyPhoto();
	}

	@OnClick
	void clickRateApp() {
		presenter.rateApp();
	}

	@OnClick
	void clickShareApp() {
		presenter.shareApp();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_home;
	}

	@Override
	public BasePresenter createPresenter() {
		presenter = new HomePresenter();
		return presenter;
	}

	@Override
	public void onBackPressed() {
		// Back goes through the presenter, which either finishes the activity or asks for a
		// rating.
		presenter.handleBack();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only state 0 qualifies, and it becomes 1 at once, so ads reload at most once. A launch
		// that started online stays at -1 and never enters here.
		if (resumeState == 0 && NetworkUtils.isConnected(this)) {
			resumeState = 1;
			this.loadAdBanner();
			this.loadNativeAd();
		}
	}

	@Override
	public void refreshAds() {
		// Called by HomePresenter when a screen started with request code 223 returns.
		initAdManager();
	}

	@Override
	public void initPage(Bundle arg, Bundle savedInstanceState) {
		presenter.attachView(this);

		this.setupAds();
		// Runs on every page setup, after ad loading has started.
		BitmapUtils.clearTempFolders(this);
	}

	private void setupAds() {
		if (!NetworkUtils.isConnected(this) && resumeState == -1) {
			resumeState = 0;
		}
		initAdBanner();
		getAdBanner().setAdListener(new AdModBanner.BannerAdListener() {
			@Override
			public void onBannerShown() {
				bannerLoaded = true;
				// A native ad already on screen takes priority, so the banner row stays hidden.
				if (mFrAdvanced.getVisibility() == View.VISIBLE) {
					mLLAds.setVisibility(View.GONE);
					return;
				}
				// The banner row shows only once the native ad has settled, whether it loaded or
				// failed.
				if (nativeAdLoaded) {
					mLLAds.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onBannerHidden() {
				bannerLoaded = false;
			}
		});
		loadAdBanner();
		this.initAdManager();
		this.initNativeAd();

		getNativeAd().setLoadNativeAdListener(new NativeAdvanced.NativeAdListener() {
			@Override
			public void onAdReady(View view) {
				nativeAdLoaded = true;
				mLLAds.setVisibility(View.GONE);
				mFrAdvanced.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailed() {
				// Failure also counts as settled, so a banner that arrives later may still show.
				nativeAdLoaded = true;
				if (bannerLoaded) {
					mLLAds.setVisibility(View.VISIBLE);
					mFrAdvanced.setVisibility(View.GONE);
				}
			}

			@Override
			public void onVideoEnd() {
			}
		});
		loadNativeAd();
	}
}
