/*
 * Base fragment that inflates a subclass layout, binds annotated views once the view exists and
 * passes the fragment arguments to initViews. In onCreate it requires the host activity to
 * implement BaseView and keeps it as host. It then forwards loading, finishing and rating requests
 * to that host, so these calls do nothing before onCreate. For API levels below 23 it also keeps
 * the activity as its context.
 */
package com.brirabex.changebg.ui.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseFragment
        extends Fragment
        implements BaseView {

    /**
     * This field is static, so each constructor call overwrites it with the simple name of the
     * most recently created subclass.
     */
    public static String TAG;
    private Context attachedContext;
    private BaseView host;

    public abstract int getLayoutId();

    public abstract void initViews(final View view, final Bundle arg,
                                   final Bundle savedInstanceState);

    @Override
    public void showLoading(boolean canCancel) {
        if (host != null) host.showLoading(canCancel);
    }

    @Override
    public Context getContext() {
        // Below API 23 the context is the activity stored in onCreate, which onDestroy clears
        // again, so null is returned before onCreate and after onDestroy.
        if (Build.VERSION.SDK_INT < 23) {
            return attachedContext;
        }
        return super.getContext();
    }

    public BaseFragment() {
        BaseFragment.TAG = getClass().getSimpleName();
        Log.d(TAG, "new instance by default constructor");
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast when the host does not implement BaseView, because every forwarding method
        // relies on the cast below.
        if (!(getActivity() instanceof BaseView)) {
            throw new RuntimeException("Please implement "
                    + BaseView.class.getSimpleName());
        }

        attachedContext = getActivity();
        host = (BaseView) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.attachedContext = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs on the inflated view before initViews, so bound fields are already set when
        // initViews runs.
        ButterKnife.bind(this, view);
        initViews(view, getArguments(), savedInstanceState);
    }

    @Override
    public void finishScreen() {
        if (host != null) host.finishScreen();
    }

    @Override
    public void dismissLoading() {
        if (host != null) host.dismissLoading();
    }

    @Override
    public void showRateDialog() {
        if (host != null) host.showRateDialog();
    }
}
