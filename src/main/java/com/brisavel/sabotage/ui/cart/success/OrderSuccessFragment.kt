/*
 * Plays the order-success Lottie animation, then closes the screen. When the animation ends or is
 * cancelled, it waits two seconds and pops this fragment off the navigation back stack.
 */
package com.brisavel.sabotage.ui.cart.success

import android.animation.Animator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.findNavController
import com.airbnb.lottie.LottieAnimationView
import com.brisavel.R
import com.brisavel.sabotage.ui.base.BaseFragment

class OrderSuccessFragment : BaseFragment() {

    override fun getLayout(): Int {
        return com.brisavel.sabotage.R.layout.fragment_order_success
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is attached after super.onViewCreated, so the inflated view already exists.
        // Start and repeat events are ignored.
        this.view!!.findViewById<LottieAnimationView>(R.id.lav_order_success).addAnimatorListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) = Unit

            // The 2000 ms delay is posted on the main looper, so navigation runs on the UI thread.
            // runCatching swallows any failure, such as findNavController throwing when no
            // NavController is found by then.
            override fun onAnimationEnd(animation: Animator) {
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        runCatching { findNavController().popBackStack() }
                    },
                    2000
                )
            }

            // Cancelling takes the same delayed exit path, so the screen still closes if the
            // animation is stopped early.
            override fun onAnimationCancel(animation: Animator) {
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        runCatching { findNavController().popBackStack() }
                    },
                    2000
                )
            }

            override fun onAnimationRepeat(animation: Animator) = Unit
        })
    }
}
