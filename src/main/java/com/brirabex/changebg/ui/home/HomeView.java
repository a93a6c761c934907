/*
 * Lets HomePresenter ask the home screen to reload its ads.
 */
package com.brirabex.changebg.ui.home;

import com.brirabex.changebg.ui.base.BaseView;

public interface HomeView extends BaseView {

	void refreshAds();
}
