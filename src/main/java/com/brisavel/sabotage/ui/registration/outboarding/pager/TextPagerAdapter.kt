/*
 * A ViewPager adapter that builds one centred TextView per caption string resource when the pager
 * asks for a page, and removes it when the pager destroys that page. The page object returned is
 * the view itself, which is why isViewFromObject compares by identity.
 */
package com.brisavel.sabotage.ui.registration.outboarding.pager

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.brisavel.sabotage.R

/**
 * The captions under the four onboarding slides, one page each, in the order of ImageFragment.
 */
class TextPagerAdapter : PagerAdapter() {

    private val texts = intArrayOf(
        R.string.onboarding_text_1,
        R.string.onboarding_text_2,
        R.string.onboarding_text_3,
        R.string.onboarding_text_4
    )

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val textView = TextView(container.context).apply {
            gravity = Gravity.CENTER
            // The pager asks only for positions below getCount, the length of texts, so the index
            // stays in range.
            setText(texts[position])
        }
        container.addView(textView)
        return textView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun getCount() = texts.size

    override fun isViewFromObject(view: View, item: Any) = view === item
}
