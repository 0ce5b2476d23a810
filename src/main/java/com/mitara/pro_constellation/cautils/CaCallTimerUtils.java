/*
 * Runs RxJava one-second timers for a call: two countdowns that deliver on the main thread and one
 * elapsed-time counter that runs on its own new thread. Each timer saves its Disposable in its own
 * field when subscribed, so its matching dispose method can cancel it. A timer that is started
 * again while it is still running replaces the saved Disposable with the new one.
 */
package com.mitara.pro_constellation.cautils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import io.reactivex.annotations.NonNull;

/**
 * 通话计时工具类
 */
public class CaCallTimerUtils {

    public Disposable disposable;
    public CallTimeCallBack callTimeCallBack;
    public Disposable disposable30;

    public Disposable disposable6;
    public CallCountDown6CallBack callBack6;

    public Disposable getDisposable30() {
        return disposable30;
    }

    /**
     * 开始拨号倒计时，从count倒数到0，每秒一次
     */
    public void startCallCountdown30(int count, CallCountDown6CallBack callBack6) {
        // A negative count is clamped to 0, which gives exactly one emission of 0.
        int limitSeconds = (count < 0) ? 0 : count;
        // The interval fires at once and then every second; map turns tick n into limitSeconds -
        // n, and take(limitSeconds + 1) ends it after 0. For example, a count of 3 emits 3, 2, 1,
        // 0.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(aLong -> limitSeconds - aLong.intValue()) // 倒计时计算新值
                .take(limitSeconds + 1)
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable30 = d;
                    }

                    @Override
                    public void onNext(@NonNull Integer integer) {
                        // Inside this observer, callBack6 is the method's parameter, which shadows
                        // the field, so only dispose30 stops delivery and clearing the field has
                        // no effect.
                        if (callBack6 != null){
                            callBack6.onCallCountdown(integer);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * 清除定时器
     */
    public void dispose30() {
        if (disposable30 != null && !disposable30.isDisposed()) {
            disposable30.dispose();
            disposable30 = null;
        }
    }

    /**
     * 开始计时，1秒1次
     */
    public void startCallTimer(CallTimeCallBack callBack) {
        this.callTimeCallBack = callBack;
        // Ticks start at 0 immediately and run on a new thread, so the callback receives 0, 1000,
        // 2000 ms and so on off the main thread, with no end until disposed.
        Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.newThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        Long time = aLong * 1000;
                        // The field is read into a local once, so a disposeInterval call that
                        // nulls it between the check and the call can't cause a null dereference.
                        CallTimeCallBack callBack = callTimeCallBack;
                        if (callBack != null){
                            callBack.onCallIntervalTime(time);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 清除定时器
     */
    public void disposeInterval() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        if (callTimeCallBack != null){
            this.callTimeCallBack = null;
        }
    }
    public interface CallTimeCallBack {
        void onCallIntervalTime(Long time);

    }



    /**
     * Same countdown as startCallCountdown30, but the callback is stored in the field and onNext
     * reads that field, so dispose6 stops delivery both by disposing the stream and by clearing
     * the callback.
     */
    public void startIntervalJoin6(int count ,CallCountDown6CallBack callBack) {
        this.callBack6 = callBack;
        int limitSeconds = (count < 0) ? 0 : count;
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(aLong -> limitSeconds - aLong.intValue()) // 倒计时计算新值
                .take(limitSeconds + 1)
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable6 = d;
                    }

                    @Override
                    public void onNext(@NonNull Integer integer) {
                        if (callBack6 != null){
                            callBack6.onCallCountdown(integer);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public interface CallCountDown6CallBack {
        void onCallCountdown(Integer time);

    }


    /**
     * 清除定时器
     */
    public void dispose6() {
        // Both the subscription and the callback are cleared, so a tick already in flight finds a
        // null callback and does nothing.
        if (disposable6 != null && !disposable6.isDisposed()) {
            disposable6.dispose();
            disposable6 = null;
        }
        if (callBack6 != null) {
            callBack6 = null;
        }
    }

}
