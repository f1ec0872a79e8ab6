/*
 * Shows an information screen whose back button pops the navigation back stack and whose text view
 * is filled from a string resource passed through the fromHtml extension.
 */
package com.brisavel.sabotage.ui.infodelivery

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.brisavel.R
import com.brisavel.sabotage.ext.fromHtml
import com.brisavel.sabotage.ui.base.BaseFragment

class InfoDeliveryFragment : BaseFragment() {

    /**
     * The layout comes from com.brisavel.sabotage.R, while the view ids below come from
     * com.brisavel.R. Both must resolve at runtime.
     */
    override fun getLayout(): Int = com.brisavel.sabotage.R.layout.fragment_info_delivery

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView is valid here because onViewCreated runs only once the fragment's view
        // exists; each click pops one entry off the navigation back stack.
        requireView().findViewById<ImageView>(R.id.button_back).setOnClickListener {
            findNavController().popBackStack()
        }

        val tvDescription = requireView().findViewById<TextView>(R.id.tv_delivery_content)
        // getString resolves the resource for the current configuration before fromHtml converts
        // it, so the displayed text follows the device language.
        tvDescription.text = getString(com.brisavel.sabotage.R.string.info_delivery_content).fromHtml()
    }
}
