/*
 * Supplies the navigation actions that leave the compilation detail screen. Two are local, to
 * product details and to editing a compilation, and two forward to the graph-wide actions in
 * NavGraphDirections. Each local action keeps its arguments in a string-keyed map, filled by its
 * private constructor with required values and by chainable setters with optional ones.
 * getArguments turns the map into a Bundle, adding defaults for unset optional keys. getActionId
 * names the target action, and that id also takes part in equality and hashing.
 */
package com.brisavel.sabotage.ui.compilation.detail;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.brisavel.NavGraphDirections;
import com.brisavel.sabotage.R;
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse;
import com.brisavel.sabotage.model.DeepLinkParams;

import java.io.Serializable;
import java.util.HashMap;

public class DetailCompilationFragmentDirections {
  private DetailCompilationFragmentDirections() {
  }

  /**
   * Only deepLinkParams is required here. imageUri, productDetails and orderId can be added
   * afterwards with the returned action's setters.
   */
  @NonNull
  public static ActionDetailCompilationFragmentToProductDetailsFragment actionDetailCompilationFragmentToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    return new ActionDetailCompilationFragmentToProductDetailsFragment(deepLinkParams);
  }

  /**
   * Both the id and the group are required, so the edit action always carries them; removable is
   * optional.
   */
  @NonNull
  public static ActionDetailCompilationFragmentToEditCompilationFragment actionDetailCompilationFragmentToEditCompilationFragment(
      int compilationId, @NonNull String group) {
    return new ActionDetailCompilationFragmentToEditCompilationFragment(compilationId, group);
  }

  /**
   * Forwards unchanged to the graph-wide action, as does the method below.
   */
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

  public static class ActionDetailCompilationFragmentToProductDetailsFragment implements NavDirections {
    /**
     * Maps each argument name to its boxed value. The constructor always puts deepLinkParams; the
     * other three keys appear only after their setters run.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionDetailCompilationFragmentToProductDetailsFragment(
        @NonNull DeepLinkParams deepLinkParams) {
      // Rejecting null here means every action of this type holds a deepLinkParams entry, which
      // getArguments relies on when it writes that key without a default.
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deepLinkParams", deepLinkParams);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionDetailCompilationFragmentToProductDetailsFragment setImageUri(@NonNull String imageUri) {
      // Unlike setDeepLinkParams, this setter and setProductDetails store the value without a null
      // check.
      this.arguments.put("imageUri", imageUri);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionDetailCompilationFragmentToProductDetailsFragment setProductDetails(
        @NonNull ProductDetailsResponse productDetails) {
      this.arguments.put("productDetails", productDetails);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionDetailCompilationFragmentToProductDetailsFragment setOrderId(int orderId) {
      this.arguments.put("orderId", orderId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionDetailCompilationFragmentToProductDetailsFragment setDeepLinkParams(
        @NonNull DeepLinkParams deepLinkParams) {
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deepLinkParams", deepLinkParams);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      // Unset optional keys get defaults: imageUri becomes the four-letter text null rather than a
      // null reference, productDetails becomes a null entry, and orderId becomes 0.
      Bundle __result = new Bundle();
      if (arguments.containsKey("imageUri")) {
        String imageUri = (String) arguments.get("imageUri");
        __result.putString("imageUri", imageUri);
      } else {
        __result.putString("imageUri", (String)"null");
      }
      if (arguments.containsKey("productDetails")) {
        ProductDetailsResponse productDetails = (ProductDetailsResponse) arguments.get("productDetails");
        // The branch is chosen by the declared type, not by the value. A Parcelable type, or a
        // null value, is stored as a Parcelable; otherwise a Serializable type is stored as a
        // Serializable. Any other type fails with UnsupportedOperationException when the bundle is
        // built.
        if (Parcelable.class.isAssignableFrom(ProductDetailsResponse.class) || productDetails == null) {
          __result.putParcelable("productDetails", (Parcelable) Parcelable.class.cast(productDetails));
        } else if (Serializable.class.isAssignableFrom(ProductDetailsResponse.class)) {
          __result.putSerializable("productDetails", (Serializable) Serializable.class.cast(productDetails));
        } else {
          throw new UnsupportedOperationException(ProductDetailsResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // An unset productDetails is still written, as a null entry, so the key is always present
        // in the bundle.
        __result.putSerializable("productDetails", (Serializable)null);
      }
      if (arguments.containsKey("orderId")) {
        int orderId = (int) arguments.get("orderId");
        __result.putInt("orderId", orderId);
      } else {
        __result.putInt("orderId", (int)0);
      }
      if (arguments.containsKey("deepLinkParams")) {
        DeepLinkParams deepLinkParams = (DeepLinkParams) arguments.get("deepLinkParams");
        // Uses the same type test as productDetails. There is no branch for a missing key, because
        // the constructor always sets it.
        if (Parcelable.class.isAssignableFrom(DeepLinkParams.class) || deepLinkParams == null) {
          __result.putParcelable("deepLinkParams", (Parcelable) Parcelable.class.cast(deepLinkParams));
        } else if (Serializable.class.isAssignableFrom(DeepLinkParams.class)) {
          __result.putSerializable("deepLinkParams", (Serializable) Serializable.class.cast(deepLinkParams));
        } else {
          throw new UnsupportedOperationException(DeepLinkParams.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getImageUri() {
      // Returns null when setImageUri was never called, while getArguments writes the text null
      // for that same case.
      return (String) arguments.get("imageUri");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ProductDetailsResponse getProductDetails() {
      return (ProductDetailsResponse) arguments.get("productDetails");
    }

    @SuppressWarnings("unchecked")
    public int getOrderId() {
      // This unboxes the stored value, so setOrderId must have been called first. Only
      // getArguments falls back to 0 for an unset order id.
      return (int) arguments.get("orderId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DeepLinkParams getDeepLinkParams() {
      return (DeepLinkParams) arguments.get("deepLinkParams");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDetailCompilationFragmentToProductDetailsFragment that = (ActionDetailCompilationFragmentToProductDetailsFragment) object;
      // For each key, presence is compared before the value, so an action with imageUri unset
      // differs from one where it was set, whatever the value.
      if (arguments.containsKey("imageUri") != that.arguments.containsKey("imageUri")) {
        return false;
      }
      if (getImageUri() != null ? !getImageUri().equals(that.getImageUri()) : that.getImageUri() != null) {
        return false;
      }
      if (arguments.containsKey("productDetails") != that.arguments.containsKey("productDetails")) {
        return false;
      }
      if (getProductDetails() != null ? !getProductDetails().equals(that.getProductDetails()) : that.getProductDetails() != null) {
        return false;
      }
      if (arguments.containsKey("orderId") != that.arguments.containsKey("orderId")) {
        return false;
      }
      if (getOrderId() != that.getOrderId()) {
        return false;
      }
      if (arguments.containsKey("deepLinkParams") != that.arguments.containsKey("deepLinkParams")) {
        return false;
      }
      if (getDeepLinkParams() != null ? !getDeepLinkParams().equals(that.getDeepLinkParams()) : that.getDeepLinkParams() != null) {
        return false;
      }
      // The action id is compared as well, so actions with equal arguments but different targets
      // are not equal.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // A multiply-by-31 hash over the four values and the action id. It agrees with equals for
      // equal values, and null objects count as 0.
      int result = 1;
      result = 31 * result + (getImageUri() != null ? getImageUri().hashCode() : 0);
      result = 31 * result + (getProductDetails() != null ? getProductDetails().hashCode() : 0);
      result = 31 * result + getOrderId();
      result = 31 * result + (getDeepLinkParams() != null ? getDeepLinkParams().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDetailCompilationFragmentToProductDetailsFragment(actionId=" + getActionId() + "){"
          + "imageUri=" + getImageUri()
          + ", productDetails=" + getProductDetails()
          + ", orderId=" + getOrderId()
          + ", deepLinkParams=" + getDeepLinkParams()
          + "}";
    }

    @Override
    public int getActionId() {
      // Identifies this action in the navigation graph. equals, hashCode and toString all include
      // it.
      return R.id.action_detailCompilationFragment_to_productDetailsFragment;
    }
  }

  public static class ActionDetailCompilationFragmentToEditCompilationFragment implements NavDirections {
    /**
     * The constructor always stores compilationId and group, so only removable may be missing.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionDetailCompilationFragmentToEditCompilationFragment(int compilationId,
        @NonNull String group) {
      this.arguments.put("compilationId", compilationId);
      // compilationId is stored before group is checked, but the exception still aborts
      // construction, so no action without a group is returned.
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("group", group);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionDetailCompilationFragmentToEditCompilationFragment setCompilationId(
        int compilationId) {
      this.arguments.put("compilationId", compilationId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionDetailCompilationFragmentToEditCompilationFragment setGroup(@NonNull String group) {
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("group", group);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionDetailCompilationFragmentToEditCompilationFragment setRemovable(boolean removable) {
      this.arguments.put("removable", removable);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // compilationId and group need no fallback because the constructor always sets both.
      // removable falls back to false when setRemovable was not called.
      if (arguments.containsKey("compilationId")) {
        int compilationId = (int) arguments.get("compilationId");
        __result.putInt("compilationId", compilationId);
      }
      if (arguments.containsKey("group")) {
        String group = (String) arguments.get("group");
        __result.putString("group", group);
      }
      if (arguments.containsKey("removable")) {
        boolean removable = (boolean) arguments.get("removable");
        __result.putBoolean("removable", removable);
      } else {
        __result.putBoolean("removable", (boolean)false);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    public int getCompilationId() {
      return (int) arguments.get("compilationId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getGroup() {
      return (String) arguments.get("group");
    }

    @SuppressWarnings("unchecked")
    public boolean getRemovable() {
      // Needs setRemovable to have been called, since the map otherwise has no removable entry.
      // Only getArguments supplies false for an unset flag.
      return (boolean) arguments.get("removable");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDetailCompilationFragmentToEditCompilationFragment that = (ActionDetailCompilationFragmentToEditCompilationFragment) object;
      if (arguments.containsKey("compilationId") != that.arguments.containsKey("compilationId")) {
        return false;
      }
      if (getCompilationId() != that.getCompilationId()) {
        return false;
      }
      if (arguments.containsKey("group") != that.arguments.containsKey("group")) {
        return false;
      }
      if (getGroup() != null ? !getGroup().equals(that.getGroup()) : that.getGroup() != null) {
        return false;
      }
      // As with the product-details action, an unset removable differs from one explicitly set to
      // false.
      if (arguments.containsKey("removable") != that.arguments.containsKey("removable")) {
        return false;
      }
      if (getRemovable() != that.getRemovable()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Example: with compilationId 5, an empty group and removable set to false, the result is 31
      // + 5 = 36, then 36 × 31 + 0 = 1116, then 1116 × 31 + 0 = 34596, and finally 34596 × 31 plus
      // the action id.
      int result = 1;
      result = 31 * result + getCompilationId();
      result = 31 * result + (getGroup() != null ? getGroup().hashCode() : 0);
      result = 31 * result + (getRemovable() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDetailCompilationFragmentToEditCompilationFragment(actionId=" + getActionId() + "){"
          + "compilationId=" + getCompilationId()
          + ", group=" + getGroup()
          + ", removable=" + getRemovable()
          + "}";
    }

    @Override
    public int getActionId() {
      // Identifies this action in the navigation graph, and also feeds equals, hashCode and
      // toString.
      return R.id.action_detailCompilationFragment_to_editCompilationFragment;
    }
  }
}
