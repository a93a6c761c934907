/*
 * Starts the shared full-screen ad manager once when the process starts, passing false to its show
 * call.
 */
package com.brirabex.changebg.ui.base;

import android.app.Application;

import com.brirabex.changebg.view.item.FullscreenAdManager;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FullscreenAdManager.getInstance().show(this, false);
    }
}
