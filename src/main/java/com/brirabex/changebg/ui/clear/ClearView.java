/*
 * Callbacks the clear presenter calls to show a result pair, react to a returning screen and start
 * saving.
 */
package com.brirabex.changebg.ui.clear;

import com.brirabex.changebg.media.TextPair;
import com.brirabex.changebg.ui.base.BaseView;

public interface ClearView extends BaseView {
    void showClearResult(TextPair textPair);
    void onEditReturned();
    void onSaveRequested();
}
