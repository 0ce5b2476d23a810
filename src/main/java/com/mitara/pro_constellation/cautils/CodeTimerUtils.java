/*
 * Drives a 60-second verification-code countdown on a TextView: it disables the button and shows
 * the remaining seconds, then re-enables it with resend text when the count reaches 0. The
 * subscription is kept in a static field, so one countdown is tracked at a time, and resetView or
 * dispose cancels it.
 */
package com.mitara.pro_constellation.cautils;

import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.mitara.pro_constellation.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * @describe 发送效验码计时
 */
// 一分钟倒计时，还有重新发送验证码功能。
public class CodeTimerUtils {
    public static Disposable mDisposable;
    public static long MAX_COUNT_TIME = 60L; //最大时间

    public static Consumer<Long> mConsumerCountTime;
    public static Observable<Long> mObservableCountTime;

    /**
     * Observable 倒计时
     *
     * @param code 验证按钮
     * @throws Exception
     */
    public static void bindPhoneTimer(final TextView code) throws Exception {
        code.setEnabled(false);
        // The starting text is set by hand because the interval's first tick arrives only after
        // one second.
        code.setText(String.format("%dS", MAX_COUNT_TIME));
        code.setBackgroundResource(R.drawable.ca_login_code_bg_selector);
        // Tick n maps to 60 - (n + 1) and take stops after 60 ticks, so the text shows 59 down to
        // 0, and the work is delivered on the main thread so it can touch the view.
        mObservableCountTime = Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                .take(MAX_COUNT_TIME)
                .map(aLong -> MAX_COUNT_TIME - (aLong + 1))
                .observeOn(AndroidSchedulers.mainThread());
        mConsumerCountTime = count -> {
            // The final value 0 re-enables the button and switches its text and background to the
            // resend state.
            if (count == 0) {
                code.setEnabled(true);
                code.setText(StringUtils.getString(R.string.ca_resend));
                code.setBackgroundResource(R.drawable.ca_login_code_bg_normal);
            } else {
                code.setEnabled(false);
                code.setBackgroundResource(R.drawable.ca_login_code_bg_selector); // 添加取消选择的背景
                RxTextView.text(code).accept(String.format("%dS", count));
            }
        };
        mDisposable = mObservableCountTime.subscribe(mConsumerCountTime);
    }

    /**
     * Stops the countdown and puts the button back to its initial state.
     */
    public static void resetView(TextView code) throws Exception {
        // The view is reset only while a countdown is still running; after it finishes or is
        // disposed, this call leaves the button alone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            code.setEnabled(true);
            code.setText(StringUtils.getString(R.string.ca_get_code));
        }
    }

    public static void dispose() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
