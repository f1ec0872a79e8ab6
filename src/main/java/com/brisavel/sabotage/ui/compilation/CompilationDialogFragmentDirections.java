/*
 * Navigation actions out of the compilations dialog. The add action carries nothing. The detail
 * action holds six arguments with defaults, which the caller overrides through its setters before
 * handing it to the NavController.
 */
package com.brisavel.sabotage.ui.compilation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.brisavel.sabotage.R;

/**
 * Actions from the compilations dialog. The detail action's setters return nothing, so Kotlin
 * callers assign its arguments as properties.
 */
public class CompilationDialogFragmentDirections {
  private CompilationDialogFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionCompilationDialogFragmentToAddCompilationFragment() {
    return new ActionOnlyNavDirections(R.id.action_compilationDialogFragment_to_addCompilationFragment);
  }

  @NonNull
  public static ActionCompilationDialogFragmentToDetailCompilationFragment actionCompilationDialogFragmentToDetailCompilationFragment() {
    // A new action each call, so values set on one do not carry over to the next.
    return new ActionCompilationDialogFragmentToDetailCompilationFragment();
  }

  /**
   * The arguments and defaults of DetailCompilationFragmentArgs.
   */
  public static class ActionCompilationDialogFragmentToDetailCompilationFragment implements NavDirections {
    /**
     * Defaults used when not set: opening the detail screen untouched sends compilationId 0, an
     * empty name, group and uuid, and both flags false.
     */
    private int compilationId = 0;
    @NonNull private String name = "";
    @NonNull private String group = "";
    private boolean removable = false;
    @NonNull private String uuid = "";
    private boolean fromDeeplink = false;

    public int getCompilationId() { return compilationId; }
    public void setCompilationId(int compilationId) { this.compilationId = compilationId; }
    @NonNull public String getName() { return name; }
    public void setName(@NonNull String name) { this.name = name; }
    @NonNull public String getGroup() { return group; }
    public void setGroup(@NonNull String group) { this.group = group; }
    public boolean getRemovable() { return removable; }
    public void setRemovable(boolean removable) { this.removable = removable; }
    @NonNull public String getUuid() { return uuid; }
    public void setUuid(@NonNull String uuid) { this.uuid = uuid; }
    public boolean getFromDeeplink() { return fromDeeplink; }
    public void setFromDeeplink(boolean fromDeeplink) { this.fromDeeplink = fromDeeplink; }

    @NonNull
    @Override
    public Bundle getArguments() {
      // All six are written whether set or not, so the target always finds every key, e.g.
      // fromDeeplink false unless setFromDeeplink(true) ran.
      Bundle result = new Bundle();
      result.putInt("compilationId", compilationId);
      result.putString("name", name);
      result.putString("group", group);
      result.putBoolean("removable", removable);
      result.putString("uuid", uuid);
      result.putBoolean("fromDeeplink", fromDeeplink);
      return result;
    }

    @Override
    public int getActionId() {
      // Navigating with this id only works from a destination that defines this action.
      return R.id.action_compilationDialogFragment_to_detailCompilationFragment;
    }
  }
}
