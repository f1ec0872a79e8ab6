/*
 * Shows the onboarding screen as two ViewPagers kept on the same page: an image pager whose pages
 * are fragments, and a text pager, with an indicator bound to the image pager. The adapters are
 * built once in onCreate and attached to the pagers each time the view is created. Selecting a
 * page in either pager moves the other to that position. The button records the first launch
 * through the view model and leaves by popping the back stack, while each cleanStatus event flips
 * the stored profile type and recreates the activity.
 */
package com.brisavel.sabotage.ui.registration.outboarding

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.brisavel.R
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.registration.outboarding.pager.OnboardingPagerAdapter
import com.brisavel.sabotage.ui.registration.outboarding.pager.TextPagerAdapter
import com.zhpan.indicator.IndicatorView
import org.koin.androidx.viewmodel.ext.android.viewModel

class OnboardingFragment : BaseFragment() {

    override fun getLayout() = com.brisavel.sabotage.R.layout.fragment_onboarding

    private val model: OnboardingViewModel by viewModel()
    private lateinit var adapter: OnboardingPagerAdapter
    private lateinit var textAdapter: TextPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The child fragment manager makes the image pages children of this fragment, so their
        // lifecycle follows this one.
        adapter = OnboardingPagerAdapter(childFragmentManager)
        textAdapter = TextPagerAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pager = requireView().findViewById<ViewPager>(R.id.pager)
        pager.adapter = adapter

        val textPager = requireView().findViewById<ViewPager>(R.id.text_pager)
        textPager.adapter = textAdapter
        requireView().findViewById<ViewPager>(R.id.text_pager).setCurrentItem(0)
        val indicator = requireView().findViewById<IndicatorView>(R.id.pager_indicator)

        indicator.setSliderColor(indicator.resources.getColor(com.brisavel.sabotage.R.color.indicator_active_color),
            indicator.resources.getColor(com.brisavel.sabotage.R.color.indicator_color))
        indicator.setSliderHeight(indicator.resources.getDimension(com.brisavel.sabotage.R.dimen.indicator_size))
        indicator.setSliderWidth(indicator.resources.getDimension(com.brisavel.sabotage.R.dimen.indicator_size))
        indicator.setSliderGap(indicator.resources.getDimension(com.brisavel.sabotage.R.dimen.indicator_gap))
        // The indicator tracks only the image pager, and the text pager reaches it through the
        // listener below that moves the image pager.
        indicator.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.pager))

        setListeners()
    }

    private fun setListeners() {
        requireView().findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Swiping the image pager to page 2 sets the text pager to page 2. Its listener then
            // sets the image pager to 2, which is already current, so ViewPager fires no second
            // selection and the two listeners do not loop.
            override fun onPageSelected(position: Int) {
                requireView().findViewById<ViewPager>(R.id.text_pager).setCurrentItem(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        requireView().findViewById<ViewPager>(R.id.text_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // The first-launch flag is saved before the screen is popped, so the flag is already
        // stored once the user leaves.
        requireView().findViewById<Button>(R.id.b_show_catalog).setOnClickListener {
            model.saveIsFirstLaunch()
            findNavController().popBackStack()
        }

        // The observer is tied to the view lifecycle, so it stops when the view is destroyed. Each
        // event toggles the profile type and then recreates the activity, so the UI reloads with
        // the other profile.
        model.cleanStatus.observe(viewLifecycleOwner, Observer {
            model.swapProfileType()
            activity?.recreate()
        })
    }
}
