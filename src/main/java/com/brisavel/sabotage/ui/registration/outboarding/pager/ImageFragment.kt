/*
 * Shows one onboarding slide, picked by the page index passed through the fragment arguments. The
 * index is read in onCreate and used in onViewCreated to load the matching drawable into the image
 * view with a cross-fade.
 */
package com.brisavel.sabotage.ui.registration.outboarding.pager

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.brisavel.sabotage.R
import com.brisavel.sabotage.ui.base.BaseFragment

class ImageFragment : BaseFragment() {

    private var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, or without the key, the index falls back to 0, the first slide.
        position = arguments?.getInt(ARG_SECTION_NUMBER) ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only indexes 0 to 3 have their own slide; any other index, such as 7, shows slide_1.
        when (position) {
            0 -> loadImage(R.drawable.slide_1)
            1 -> loadImage(R.drawable.slide_2)
            2 -> loadImage(R.drawable.slide_3)
            3 -> loadImage(R.drawable.slide_4)
            else -> loadImage(R.drawable.slide_1)
        }

    }

    private fun loadImage(drawable: Int) {
        // Glide is bound to the image view, so the load follows the lifecycle of the fragment that
        // holds it.
        Glide.with(requireView().findViewById<ImageView>(com.brisavel.R.id.iv_onboarding))
            .load(drawable)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(requireView().findViewById<ImageView>(com.brisavel.R.id.iv_onboarding))
    }

    override fun getLayout() = R.layout.fragment_image

    companion object {

        private const val ARG_SECTION_NUMBER = "section_number"

        /**
         * The index goes into the arguments bundle rather than a constructor, so it is still there
         * when the system recreates the fragment.
         */
        @JvmStatic
        fun newInstance(sectionNumber: Int): ImageFragment {
            return ImageFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_SECTION_NUMBER, sectionNumber)
                }
            }
        }
    }
}
