package com.brirabex.changebg.ui.changebg;

import com.brirabex.changebg.ui.base.BaseView;

public interface ChangeBGView extends BaseView {
    /**
     * Shows the photo returned from the crop screen as the new background.
     */
    void showBackground(String path);

    void onSaveRequested();
}
