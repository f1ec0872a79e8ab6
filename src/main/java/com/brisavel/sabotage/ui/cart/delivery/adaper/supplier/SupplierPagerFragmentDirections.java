/*
 * Gives the supplier pager screen the same two global navigation actions as the other screens. It
 * delegates to NavGraphDirections, so the actions and their arguments are defined in a single
 * place.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.supplier;

import androidx.annotation.NonNull;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.model.DeepLinkParams;

public class SupplierPagerFragmentDirections {
    /**
     * A private constructor keeps the class from being instantiated.
     */
    private SupplierPagerFragmentDirections() {
    }

    @NonNull
    public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(@NonNull DeepLinkParams deepLinkParams) {

        // DeepLinkParams is handed on as is, and no argument is added here.
        NavGraphDirections.ActionDeepLinkToProductDetailsFragment action = NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
        return action;
    }

    @NonNull
    public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment() {
        return NavGraphDirections.actionGlobalDetailCompilationFragment();
    }
}
