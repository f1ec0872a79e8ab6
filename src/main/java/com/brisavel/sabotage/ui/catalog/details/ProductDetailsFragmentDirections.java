/*
 * Lists the navigation actions offered by the product details screen. One is a plain action to the
 * add-compilation dialog that carries no arguments. The graph-wide deep-link and compilation
 * actions are passed through to NavGraphDirections. Each call returns a new NavDirections for a
 * NavController to follow.
 */
package com.brisavel.sabotage.ui.catalog.details;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.R;
import com.brisavel.sabotage.model.DeepLinkParams;

@SuppressWarnings("unused")
public class ProductDetailsFragmentDirections {
  private ProductDetailsFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionProductDetailsFragmentToAddCompilationDialogFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_productDetailsFragment_to_addCompilationDialogFragment);
  }

  @NonNull
  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment(
      ) {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }
}
