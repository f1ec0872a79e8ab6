/*
 * Gives the delivery screen access to two global navigation actions. Each method forwards to the
 * matching NavGraphDirections factory and returns its action unchanged.
 */
package com.brisavel.sabotage.ui.cart.delivery;

import androidx.annotation.NonNull;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.model.DeepLinkParams;

public class DeliveryFragmentDirections {
    /**
     * A private constructor makes the class usable only through its static methods.
     */
    private DeliveryFragmentDirections() {
    }

    @NonNull
    public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(@NonNull DeepLinkParams deepLinkParams) {

        // The deep-link parameters pass straight through, so the action is the one
        // NavGraphDirections builds.
        NavGraphDirections.ActionDeepLinkToProductDetailsFragment action = NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
        return action;
    }

    @NonNull
    public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment() {
        return NavGraphDirections.actionGlobalDetailCompilationFragment();
    }
}
