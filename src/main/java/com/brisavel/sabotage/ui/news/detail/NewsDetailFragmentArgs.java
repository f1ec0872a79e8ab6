/*
 * Reads and writes the single required news id passed to the news detail screen. An instance is
 * filled from a Bundle or a SavedStateHandle, each rejecting a missing or null "newsId" with
 * IllegalArgumentException, or through Builder, which copies its map into a new instance on build.
 * toBundle and toSavedStateHandle write the value back under the same key, so a round trip yields
 * an equal object.
 */
package com.brisavel.sabotage.ui.news.detail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class NewsDetailFragmentArgs implements NavArgs {
  /**
   * Holds the arguments by name; only "newsId" is ever stored, mapped to a String.
   */
  private final HashMap arguments = new HashMap();

  private NewsDetailFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private NewsDetailFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static NewsDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    NewsDetailFragmentArgs __result = new NewsDetailFragmentArgs();
    // Sets the class loader on the incoming Bundle before reading it, so values that need this
    // app's classes can be unparcelled.
    bundle.setClassLoader(NewsDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("newsId")) {
      String newsId;
      newsId = bundle.getString("newsId");
      // getString returns null both for a stored null and for a value of another type, so either
      // case fails here.
      if (newsId == null) {
        throw new IllegalArgumentException("Argument \"newsId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("newsId", newsId);
    } else {
      throw new IllegalArgumentException("Required argument \"newsId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static NewsDetailFragmentArgs fromSavedStateHandle(@NonNull SavedStateHandle savedStateHandle) {
    NewsDetailFragmentArgs __result = new NewsDetailFragmentArgs();
    String newsId;
    if (savedStateHandle.contains("newsId")) {
      // A value of another type would fail the implicit cast to String with ClassCastException
      // rather than the IllegalArgumentException below.
      newsId = savedStateHandle.get("newsId");
      if (newsId == null) {
        throw new IllegalArgumentException("Argument \"newsId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("newsId", newsId);
    } else {
      throw new IllegalArgumentException("Required argument \"newsId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getNewsId() {
    return (String) arguments.get("newsId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("newsId")) {
      String newsId = (String) arguments.get("newsId");
      __result.putString("newsId", newsId);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("newsId")) {
      String newsId = (String) arguments.get("newsId");
      __result.set("newsId", newsId);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    NewsDetailFragmentArgs that = (NewsDetailFragmentArgs) object;
    if (arguments.containsKey("newsId") != that.arguments.containsKey("newsId")) {
      return false;
    }
    if (getNewsId() != null ? !getNewsId().equals(that.getNewsId()) : that.getNewsId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For newsId "a" (hash 97) the result is 31*1+97 = 128, matching equals, which compares only
    // the id.
    result = 31 * result + (getNewsId() != null ? getNewsId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "NewsDetailFragmentArgs{"
        + "newsId=" + getNewsId()
        + "}";
  }

  /**
   * Creates or edits arguments: start from an id or from existing arguments, change the id with
   * setNewsId, then call build for a separate copy.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(NewsDetailFragmentArgs original) {
      // Copies the source map, so edits to this builder leave original unchanged.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String newsId) {
      if (newsId == null) {
        throw new IllegalArgumentException("Argument \"newsId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("newsId", newsId);
    }

    @NonNull
    public NewsDetailFragmentArgs build() {
      NewsDetailFragmentArgs result = new NewsDetailFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setNewsId(@NonNull String newsId) {
      if (newsId == null) {
        throw new IllegalArgumentException("Argument \"newsId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("newsId", newsId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getNewsId() {
      return (String) arguments.get("newsId");
    }
  }
}
