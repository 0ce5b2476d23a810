/*
 * Runs a fixed setup for each screen and tears it down again. Subclasses supply the layout and the
 * hook methods, and onCreate calls the hooks only after the content is set, so they can use the
 * views and the presenter. With useLoadSir, the layout is wrapped in a FrameLayout under a
 * full-size retry overlay whose visibility follows the network state at each onFilterNetWork call.
 * RxJava work registered through addDisposable and the presenter's requests end with the screen.
 */
package com.pets.progect.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.mitara.pro_constellation.cabase.BasePre;
import com.zhouyou.http.subsciber.IProgressDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the screens. onCreate: getLayoutId (0: the screen has finished itself, nothing more runs),
 * setContentView, setStatusBarLightMode, createPresenter, the bus, setTitle, initView, initData,
 * initListener. onDestroy disposes what addDisposable kept and cancels the presenter's requests.
 */
public abstract class BaseActivity<P> extends AppCompatActivity {

    protected P presenter;
    /**
     * Made on the first getDialog call and reused after that; touching outside the dialog does not
     * close it.
     */
    protected IProgressDialog mProgressDialog = new IProgressDialog() {
        private Dialog dialog;

        @Override
        public Dialog getDialog() {
            if (dialog == null) {
                ProgressDialog progressDialog = new ProgressDialog(BaseActivity.this);
                progressDialog.setMessage("加载中...");
                progressDialog.setCanceledOnTouchOutside(false);
                dialog = progressDialog;
            }
            return dialog;
        }
    };
    /**
     * Once onDestroy disposes it, RxJava disposes anything added later right away.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private View retryView;

    /**
     * 0 means no layout: the screen gets no content view and none of the init steps.
     */
    public int getLayoutId() {
        return 0;
    }

    public abstract P createPresenter();

    public abstract void setTitle();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    /**
     * The retry button of the page shown instead of the content while offline (useLoadSir).
     */
    public abstract void onRetryBtnClick();

    public boolean useLoadSir() {
        return false;
    }

    public boolean useEventBus() {
        return false;
    }

    public void setStatusBarLightMode() {
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // With no layout, onDestroy still runs its cleanup; the presenter is null there, and the
        // instanceof check passes over it.
        if (layoutId == 0) {
            return;
        }
        if (useLoadSir()) {
            FrameLayout root = new FrameLayout(this);
            // Attaching into root gives the layout FrameLayout params; the retry view is added
            // after it, so it is drawn over the content.
            getLayoutInflater().inflate(layoutId, root, true);
            retryView = newRetryView(root);
            retryView.setOnClickListener(v -> onRetryBtnClick());
            setContentView(root);
        } else {
            setContentView(layoutId);
        }
        setStatusBarLightMode();
        presenter = createPresenter();
        if (useEventBus()) {
            BusUtils.register(this);
        }
        setTitle();
        initView();
        initData();
        initListener();
        // The network state is checked once here; later checks happen only when onFilterNetWork is
        // called again.
        onFilterNetWork();
    }

    /**
     * Shows the retry page while there is no network and the content once there is.
     */
    public void onFilterNetWork() {
        if (retryView != null) {
            retryView.setVisibility(NetworkUtils.isConnected() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shared with BaseFragment. The overlay is clickable, so taps on it do not reach the content
     * beneath; the white background hides that content, and it starts GONE until a check finds no
     * network.
     */
    static View newRetryView(FrameLayout root) {
        TextView view = new TextView(root.getContext());
        view.setText("网络异常，点击重试");
        view.setGravity(android.view.Gravity.CENTER);
        view.setBackgroundColor(0xFFFFFFFF);
        view.setClickable(true);
        view.setVisibility(View.GONE);
        root.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        return view;
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Uses add, not replace, so a second call stacks another fragment; commit runs later, so
     * findFragment called right after may not see the new fragment yet.
     */
    public void loadRootFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commit();
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == fragmentClass) {
                return (T) fragment;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            BusUtils.unregister(this);
        }
        compositeDisposable.dispose();
        if (presenter instanceof BasePre) {
            ((BasePre) presenter).cancelRequest();
        }
    }
}
