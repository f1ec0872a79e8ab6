/*
 * Builds the navigation actions available from the news list. It forwards the two graph-wide
 * actions to NavGraphDirections and also defines its own action to the news detail screen. That
 * action carries one required string, newsId, in a private map and turns it into a Bundle under
 * the same "newsId" key that NewsDetailFragmentArgs.fromBundle reads. Equality and hashing of that
 * action cover both the news id and the action's resource id.
 */
package com.brisavel.sabotage.ui.news;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.R;
import com.brisavel.sabotage.model.DeepLinkParams;

import java.util.HashMap;

public class NewsFragmentDirections {
  private NewsFragmentDirections() {
  }

  @NonNull
  public static ActionNewsFragmentToNewsDetailFragment actionNewsFragmentToNewsDetailFragment(
      @NonNull String newsId) {
    return new ActionNewsFragmentToNewsDetailFragment(newsId);
  }

  public static NavGraphDirections.ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      DeepLinkParams deepLinkParams) {
    return NavGraphDirections.actionDeepLinkToProductDetailsFragment(deepLinkParams);
  }

  public static NavGraphDirections.ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment(
      ) {
    return NavGraphDirections.actionGlobalDetailCompilationFragment();
  }

  /**
   * Action toward news detail; the id is checked for null both at construction and in setNewsId,
   * so a reachable instance always holds a non-null newsId.
   */
  public static class ActionNewsFragmentToNewsDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionNewsFragmentToNewsDetailFragment(@NonNull String newsId) {
      if (newsId == null) {
        throw new IllegalArgumentException("Argument \"newsId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("newsId", newsId);
    }

    @NonNull
    public ActionNewsFragmentToNewsDetailFragment setNewsId(@NonNull String newsId) {
      if (newsId == null) {
        throw new IllegalArgumentException("Argument \"newsId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("newsId", newsId);
      // Returns the same instance so calls can be chained; the earlier id is overwritten, not
      // kept.
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      // The key is always present after construction, so the Bundle gets exactly one string entry.
      if (arguments.containsKey("newsId")) {
        String newsId = (String) arguments.get("newsId");
        __outArguments.putString("newsId", newsId);
      }
      return __outArguments;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getNewsId() {
      return (String) arguments.get("newsId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNewsFragmentToNewsDetailFragment that = (ActionNewsFragmentToNewsDetailFragment) object;
      if (arguments.containsKey("newsId") != that.arguments.containsKey("newsId")) {
        return false;
      }
      if (getNewsId() != null ? !getNewsId().equals(that.getNewsId()) : that.getNewsId() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For newsId "a" (hash 97) this gives 31*1+97 = 128, and the next line then yields 31*128
      // plus the action's resource id.
      result = 31 * result + (getNewsId() != null ? getNewsId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNewsFragmentToNewsDetailFragment(actionId=" + getActionId() + "){"
          + "newsId=" + getNewsId()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_newsFragment_to_newsDetailFragment;
    }
  }
}
