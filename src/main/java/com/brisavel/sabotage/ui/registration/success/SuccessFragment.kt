/*
 * Shows the last registration screen. Its one button either takes the user back to the cart or
 * opens the catalog, depending on the navigateToCart navigation argument.
 */
package com.brisavel.sabotage.ui.registration.success

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.brisavel.sabotage.R
import com.brisavel.sabotage.ui.base.BaseFragment

class SuccessFragment: BaseFragment() {
    private val args: SuccessFragmentArgs by navArgs()

    override fun getLayout() = R.layout.fragment_success_main

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(com.brisavel.R.id.b_show_catalog).setOnClickListener {
            // With inclusive set to false, popBackStack removes the screens above the cart but
            // keeps the cart itself showing. Otherwise the fragment navigates forward to the
            // catalog.
            if(args.navigateToCart) findNavController().popBackStack(R.id.cartB2CFragment, false)
            else findNavController().navigate(SuccessFragmentDirections.actionSuccessFragmentToCatalogFragment())
        }
    }
}
