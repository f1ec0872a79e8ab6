/*
 * Exposes the global product-details deep-link action and the compilation-detail action to the
 * order success screen. Each method forwards to NavGraphDirections, so the actions match those of
 * the other screens.
 */
package com.brisavel.sabotage.ui.cart.success;

import androidx.annotation.NonNull;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.model.DeepLinkParams;

public class OrderSuccessFragmentDirections {
    /**
     * A private constructor keeps the class limited to its static methods.
     */
    private OrderSuccessFragmentDirections() {
    }

    @NonNull
    public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(@NonNull DeepLinkParams deepLinkParams) {

        NavGraphDirections.ActionDeepLinkToProductDetailsFragment action = NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
        return action;
    }

    @NonNull
    public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment() {
        // No arguments are needed, so the call returns the global action directly.
        return NavGraphDirections.actionGlobalDetailCompilationFragment();
    }
}
