/*
 * Provides the navigation targets available from the add-compilation dialog. Each method forwards
 * its arguments unchanged to the graph-wide action of the same name in NavGraphDirections, and the
 * private constructor keeps the class from being instantiated.
 */
package com.brisavel.sabotage.ui.compilation.adddialog;

import androidx.annotation.NonNull;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.model.DeepLinkParams;

public class AddCompilationDialogFragmentDirections {
  private AddCompilationDialogFragmentDirections() {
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
