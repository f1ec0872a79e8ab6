package com.brisavel.sabotage.ui.news.detail;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.model.DeepLinkParams;

/**
 * Entry points for navigating away from the news detail screen; both delegate to the graph-wide
 * actions in NavGraphDirections.
 */
public class NewsDetailFragmentDirections {
  private NewsDetailFragmentDirections() {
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
