/*
 * Declares nothing itself; the presenter's getActivity and getContext come from BaseView.
 */
package com.brirabex.changebg.ui.viewPhoto;

import com.brirabex.changebg.ui.base.BaseView;

interface ViewPhotoView extends BaseView {

}
