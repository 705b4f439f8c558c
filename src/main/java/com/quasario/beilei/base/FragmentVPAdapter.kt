/*
 * Pages a fixed list of fragments with matching titles. It keeps the fragments alive and forces a
 * full refresh when the data changes.
 */
package com.quasario.beilei.base

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * titles is indexed by the same position as fragments, so it needs at least as many entries.
 */
class FragmentVPAdapter( fm: FragmentManager, var fragments: List<Fragment>,
                                           var titles:List<String>): FragmentStatePagerAdapter(fm) {

    override fun getItem( position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    // 不销毁 Fragment
    override fun destroyItem( container: ViewGroup,  position: Int,  any: Any) {}
    /**
     * 不设置可能会导致: notifyDatasetChanged()无效
     */
    override fun getItemPosition( any : Any): Int {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so it picks up
        // a replaced fragments list.
        return POSITION_NONE
    }
}
