package com.mitara.pro_constellation.ui.caadapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Only the page on screen is resumed, so a BaseFragment page runs its lazy init when first shown.
 */
class CaLazyPagerAdapter(
    fm: FragmentManager,
    private val fragments: ArrayList<Fragment>,
    private val titles: List<String>?
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The same instances are returned each time, so the list needs one fragment per page and must
     * not change while shown.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * A missing or short titles list gives a null title.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
