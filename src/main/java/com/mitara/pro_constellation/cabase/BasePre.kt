package com.mitara.pro_constellation.cabase

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base of the presenters: keeps their requests so that cancelRequest can stop them.
 */
abstract class BasePre {
    private val compositeDisposable = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun clearDisposable() {
        // clear disposes every added request but leaves the container open for later additions.
        compositeDisposable.clear()
    }

    abstract fun cancelRequest()
}
