package com.brirabex.changebg.ui.changebg;

import com.brirabex.changebg.ui.base.BaseView;

public interface ChangeBGView extends BaseView {
    /**
     * Displays the final photo path returned from the crop screen.
     */
    void showMessage(String message);

    void onSaveRequested();
}
