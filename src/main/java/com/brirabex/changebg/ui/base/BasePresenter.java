/*
 * Contract for presenters: each one receives its view and the activity results that BaseActivity
 * forwards to it.
 */
package com.brirabex.changebg.ui.base;

import android.content.Intent;

public interface BasePresenter<V extends BaseView> {

    void attachView(V view);

    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
