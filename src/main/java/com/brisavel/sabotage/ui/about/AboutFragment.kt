/*
 * Static screen: its layout is given to BaseFragment through getLayout, and the only handler set
 * here is the back arrow.
 */
package com.brisavel.sabotage.ui.about

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import com.brisavel.sabotage.R
import com.brisavel.sabotage.ui.base.BaseFragment

/**
 * The "about" screen the profile opens: the app's description and back.
 */
class AboutFragment : BaseFragment() {

    override fun getLayout(): Int = R.layout.fragment_about

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.button_back).setOnClickListener {
            // Returns to the previous screen; with nothing left on the back stack this does
            // nothing.
            findNavController().popBackStack()
        }
    }
}
