package com.mitara.pro_constellation.cahelper

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The layout manager is set before the adapter: a BRVAH adapter gives headers and full-span
 * providers a whole grid row when it is attached to a recycler that already has its grid.
 */
object CaRecyclerViewHelper {

    /**
     * Every argument may be null; a null recyclerView makes these helpers do nothing.
     */
    fun initRecyclerViewV(context: Context?, recyclerView: RecyclerView?, adapter: RecyclerView.Adapter<*>?) {
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
    }

    fun initRecyclerViewH(context: Context?, recyclerView: RecyclerView?, adapter: RecyclerView.Adapter<*>?) {
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView?.adapter = adapter
    }

    /**
     * spanCount must be at least 1, otherwise GridLayoutManager throws.
     */
    fun initRecyclerViewG(context: Context?, recyclerView: RecyclerView?, adapter: RecyclerView.Adapter<*>?, spanCount: Int) {
        recyclerView?.layoutManager = GridLayoutManager(context, spanCount)
        recyclerView?.adapter = adapter
    }
}
