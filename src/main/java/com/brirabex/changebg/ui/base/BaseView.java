/*
 * Operations a presenter can ask of its screen. BaseActivity implements them directly and
 * BaseFragment passes them to its host activity.
 */
package com.brirabex.changebg.ui.base;

import android.app.Activity;
import android.content.Context;

public interface BaseView {

    void showLoading(boolean canCancel);

    Context getContext();

    void finishScreen();

    void dismissLoading();

    void showRateDialog();

    Activity getActivity();
}
