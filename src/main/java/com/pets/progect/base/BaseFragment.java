/*
 * Gives each page the same setup as BaseActivity and adds visibility tracking. onResume, onPause
 * and onHiddenChanged feed dispatchSupportVisible, which acts only on a change and passes the new
 * state down to resumed, shown child BaseFragments, so nested pages follow their parent. The parts
 * tied to the view (disposables, retry overlay, lazy-init flag) are reset with the view, so a page
 * whose view is rebuilt goes through lazy init again.
 */
package com.pets.progect.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.mitara.pro_constellation.cabase.BasePre;
import com.zhouyou.http.subsciber.IProgressDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the pages. Once the view is made: getArgument, createPresenter, the bus, initView,
 * initData, initListener. The page is visible while it is resumed, not hidden and its parent page is
 * visible (a pager resumes only its current page): onLazyInitView runs the first time, then
 * onSupportVisible; onSupportInvisible when it goes. onDestroyView disposes what addDisposable kept
 * and cancels the presenter's requests.
 */
public abstract class BaseFragment<P> extends Fragment {

    protected P presenter;
    /**
     * Set in onAttach; the progress dialog uses it, so the dialog must not be shown before the
     * page is attached.
     */
    protected FragmentActivity _mActivity;
    protected IProgressDialog mProgressDialog = new IProgressDialog() {
        private Dialog dialog;

        @Override
        public Dialog getDialog() {
            if (dialog == null) {
                ProgressDialog progressDialog = new ProgressDialog(_mActivity);
                progressDialog.setMessage("加载中...");
                progressDialog.setCanceledOnTouchOutside(false);
                dialog = progressDialog;
            }
            return dialog;
        }
    };
    /**
     * Made anew in each onViewCreated because onDestroyView disposed the previous one, which would
     * dispose anything added to it at once; addDisposable therefore works only while a view
     * exists.
     */
    private CompositeDisposable compositeDisposable;
    private View retryView;
    /**
     * Kept because onLazyInitView may run much later, on the first visible onResume.
     */
    private Bundle savedState;
    private boolean lazyInitDone;
    private boolean supportVisible;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    public abstract void getArgument();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public boolean useLoadSir() {
        return false;
    }

    public boolean useEventBus() {
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching; with useLoadSir it is placed under a
        // FrameLayout that also holds the retry overlay, and that frame becomes the page's view.
        View view = inflater.inflate(getLayoutId(), container, false);
        if (!useLoadSir()) {
            return view;
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(view);
        retryView = BaseActivity.newRetryView(root);
        retryView.setOnClickListener(v -> onReloadInit());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        savedState = savedInstanceState;
        compositeDisposable = new CompositeDisposable();
        getArgument();
        presenter = createPresenter();
        if (useEventBus()) {
            BusUtils.register(this);
        }
        initView();
        initData();
        initListener();
        onFilterNetWork();
    }

    /**
     * The retry page's reload: shows the content again once there is a network.
     */
    public void onReloadInit() {
        onFilterNetWork();
    }

    void onFilterNetWork() {
        if (retryView != null) {
            retryView.setVisibility(NetworkUtils.isConnected() ? View.GONE : View.VISIBLE);
        }
    }

    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return supportVisible;
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchSupportVisible(!isHidden() && isParentVisible());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While the page is not resumed, the next onResume decides its visibility instead.
        if (isResumed()) {
            dispatchSupportVisible(!hidden && isParentVisible());
        }
    }

    private boolean isParentVisible() {
        Fragment parent = getParentFragment();
        // With no parent, or a parent that is not a BaseFragment, the parent counts as visible.
        return !(parent instanceof BaseFragment) || ((BaseFragment<?>) parent).isSupportVisible();
    }

    private void dispatchSupportVisible(boolean visible) {
        // Repeated calls with the same state do nothing, so the callbacks fire once per change.
        // Example: a hidden page that resumes stays invisible; when it is shown,
        // onHiddenChanged(false) makes it visible, runs onLazyInitView the first time, then
        // onSupportVisible.
        if (supportVisible == visible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        // getChildFragmentManager needs the page attached; only children that are resumed and not
        // hidden follow, and each one checks its own current state again.
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof BaseFragment && child.isResumed() && !child.isHidden()) {
                    ((BaseFragment<?>) child).dispatchSupportVisible(visible);
                }
            }
        }
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        // requireFragmentManager throws if the page is not attached to a manager.
        return find(requireFragmentManager(), fragmentClass);
    }

    public <T extends Fragment> T findChildFragment(Class<T> fragmentClass) {
        return find(getChildFragmentManager(), fragmentClass);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> fragmentClass) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.getClass() == fragmentClass) {
                return (T) fragment;
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (useEventBus()) {
            BusUtils.unregister(this);
        }
        compositeDisposable.dispose();
        if (presenter instanceof BasePre) {
            ((BasePre) presenter).cancelRequest();
        }
        // The overlay belonged to the destroyed view; resetting lazyInitDone lets a rebuilt view,
        // such as one coming back from the back stack, get onLazyInitView again.
        retryView = null;
        lazyInitDone = false;
    }
}
