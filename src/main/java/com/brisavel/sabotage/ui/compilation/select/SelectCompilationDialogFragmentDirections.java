/*
 * Navigation actions offered from the select-compilation dialog: one local action leading to the
 * add-compilation dialog, plus two graph-wide actions that delegate to NavGraphDirections.
 */
package com.brisavel.sabotage.ui.compilation.select;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.R;
import com.brisavel.sabotage.model.DeepLinkParams;

public class SelectCompilationDialogFragmentDirections {
  /**
   * Only static factory methods are used; no instances are created.
   */
  private SelectCompilationDialogFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSelectCompilationDialogFragmentToAddCompilationDialogFragment(
      ) {
    // ActionOnlyNavDirections carries just this action id with an empty argument bundle, since the
    // add-compilation action takes no arguments.
    return new ActionOnlyNavDirections(R.id.action_selectCompilationDialogFragment_to_addCompilationDialogFragment);
  }

  @NonNull
  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    // Forwards to the graph-wide action, so this screen can open product details with the same
    // deep-link parameters as other screens.
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment() {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }
}
