/*
 * Offers the map screen the two graph-wide navigation actions, with each static method forwarding
 * to NavGraphDirections; the private constructor keeps the class from being instantiated.
 */
package com.brisavel.sabotage.ui.map;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.model.DeepLinkParams;

public class MapFragmentDirections {
  private MapFragmentDirections() {
  }

  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      DeepLinkParams deepLinkParams) {
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
  }

  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment(
      ) {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }
}
