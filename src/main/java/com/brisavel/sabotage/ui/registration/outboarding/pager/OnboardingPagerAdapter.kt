/*
 * Supplies the image pager with four pages, each a new ImageFragment built for its own position.
 */
package com.brisavel.sabotage.ui.registration.outboarding.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class OnboardingPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return ImageFragment.newInstance(position)
    }

    /**
     * Four pages, one for each slide that ImageFragment maps from indexes 0 to 3.
     */
    override fun getCount() = 4
}
