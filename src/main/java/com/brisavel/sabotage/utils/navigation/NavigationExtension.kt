/*
 * Navigates with fade animations on all four transitions, so going back fades too. The overloads
 * below all end up in this function.
 */
package com.brisavel.sabotage.utils.navigation

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavOptions

/**
 * Navigates to resId with fade animations; a popUpTo other than 0 pops the back stack up to that
 * destination (kept) first.
 */
fun NavController.navigateAnim(@IdRes resId: Int, @IdRes popUpTo: Int, args: Bundle?) {
    val options = NavOptions.Builder()
        .setEnterAnim(android.R.anim.fade_in)
        .setExitAnim(android.R.anim.fade_out)
        .setPopEnterAnim(android.R.anim.fade_in)
        .setPopExitAnim(android.R.anim.fade_out)
    // 0 means no pop, since no resource ID is 0; false keeps the popUpTo destination itself on the
    // stack.
    if (popUpTo != 0) options.setPopUpTo(popUpTo, false)
    navigate(resId, args, options.build())
}

fun NavController.navigateAnim(@IdRes resId: Int, args: Bundle? = null) = navigateAnim(resId, 0, args)

@JvmName("navigateAnimWith")
fun navigateAnim(navController: NavController, @IdRes resId: Int, @IdRes popUpTo: Int = 0, args: Bundle? = null) =
    navController.navigateAnim(resId, popUpTo, args)

@JvmName("navigateAnimWith")
fun navigateAnim(navController: NavController, @IdRes resId: Int, args: Bundle?) =
    navController.navigateAnim(resId, 0, args)
