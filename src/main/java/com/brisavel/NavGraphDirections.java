/*
 * Builds navigation requests for two actions. Each action object collects its arguments through
 * chained setters into a private map, and getArguments turns that map into a Bundle, filling
 * defaults for anything not set. The action objects can only be created through the static
 * factories on the outer class, because their constructors are private. The deep-link action
 * requires its DeepLinkParams at creation, while the compilation action starts with no arguments.
 * equals, hashCode and toString read values back through the getters, so their results depend on
 * which setters were called.
 */
package com.brisavel;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse;
import com.brisavel.sabotage.model.DeepLinkParams;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds only static factory methods; the private constructor keeps it from being instantiated.
 */
public class NavGraphDirections {
  private NavGraphDirections() {
  }

  /**
   * A null argument is rejected by the action's constructor, not here.
   */
  public static ActionDeepLinkToProductDetailsFragment actionDeepLinkToProductDetailsFragment(
      @NonNull DeepLinkParams deepLinkParams) {
    return new ActionDeepLinkToProductDetailsFragment(deepLinkParams);
  }

  /**
   * Returns an action with no arguments stored; callers chain setters on it before handing it to
   * navigation.
   */
  @NonNull
  public static ActionGlobalDetailCompilationFragment actionGlobalDetailCompilationFragment() {
    return new ActionGlobalDetailCompilationFragment();
  }

  public static class ActionDeepLinkToProductDetailsFragment implements NavDirections {
    /**
     * Raw map keyed by argument name. A key's presence records that a setter ran, and both
     * getArguments and equals check it, so storing null is not the same as never setting a value.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionDeepLinkToProductDetailsFragment(@NonNull DeepLinkParams deepLinkParams) {
      // The non-null annotation is not enforced at runtime, so this check keeps the required key
      // from ever holding null.
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deepLinkParams", deepLinkParams);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionDeepLinkToProductDetailsFragment setImageUri(@Nullable String imageUri) {
      // Passing null still stores the key, so getArguments then writes null instead of its default
      // for this argument.
      this.arguments.put("imageUri", imageUri);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionDeepLinkToProductDetailsFragment setProductDetails(@NonNull ProductDetailsResponse productDetails) {
      // There is no null check here despite the annotation; a null stored here is routed to
      // putParcelable by the null test in getArguments.
      this.arguments.put("productDetails", productDetails);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionDeepLinkToProductDetailsFragment setOrderId(int orderId) {
      // The int is boxed to Integer in the map; the getter and getArguments unbox it with a cast.
      this.arguments.put("orderId", orderId);
      return this;
    }

    @NonNull
    public ActionDeepLinkToProductDetailsFragment setDeepLinkParams(@NonNull DeepLinkParams deepLinkParams) {
      if (deepLinkParams == null) {
        throw new IllegalArgumentException("Argument \"deepLinkParams\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("deepLinkParams", deepLinkParams);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Each argument is written under the same key name it has in the map, so the destination
      // reads it back by that name.
      Bundle __result = new Bundle();
      if (arguments.containsKey("imageUri")) {
        String imageUri = (String) arguments.get("imageUri");
        __result.putString("imageUri", imageUri);
      } else {
        __result.putString("imageUri", "null");
      }
      if (arguments.containsKey("productDetails")) {
        ProductDetailsResponse productDetails = (ProductDetailsResponse) arguments.get("productDetails");
        // The branch is chosen from the declared class, not the runtime object. If
        // ProductDetailsResponse implements Parcelable, or the value is null, it goes in as a
        // Parcelable; otherwise it goes in as Serializable if the class allows; otherwise building
        // the Bundle throws.
        if (Parcelable.class.isAssignableFrom(ProductDetailsResponse.class) || productDetails == null) {
          __result.putParcelable("productDetails", (Parcelable) Parcelable.class.cast(productDetails));
        } else if (Serializable.class.isAssignableFrom(ProductDetailsResponse.class)) {
          __result.putSerializable("productDetails", (Serializable) Serializable.class.cast(productDetails));
        } else {
          throw new UnsupportedOperationException(ProductDetailsResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // Unset product details become an explicit null entry, so the key still exists in the
        // Bundle.
        __result.putSerializable("productDetails", null);
      }
      if (arguments.containsKey("orderId")) {
        int orderId = (int) arguments.get("orderId");
        __result.putInt("orderId", orderId);
      } else {
        // An unset orderId defaults to 0 in the Bundle.
        __result.putInt("orderId", 0);
      }
      // There is no else branch because the constructor always stores deepLinkParams, so this key
      // is present in every instance.
      if (arguments.containsKey("deepLinkParams")) {
        DeepLinkParams deepLinkParams = (DeepLinkParams) arguments.get("deepLinkParams");
        // Uses the same declared-class test as productDetails: Parcelable first, then
        // Serializable, otherwise an exception.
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
    @Nullable
    public String getImageUri() {
      // Returns null both when the argument was never set and when it was set to null; only equals
      // tells these apart, by key presence.
      return (String) arguments.get("imageUri");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ProductDetailsResponse getProductDetails() {
      return (ProductDetailsResponse) arguments.get("productDetails");
    }

    @SuppressWarnings("unchecked")
    public int getOrderId() {
      // No default is applied here, unlike in getArguments: without setOrderId the map returns
      // null, and unboxing it throws NullPointerException.
      return (int) arguments.get("orderId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DeepLinkParams getDeepLinkParams() {
      return (DeepLinkParams) arguments.get("deepLinkParams");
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
      ActionDeepLinkToProductDetailsFragment that = (ActionDeepLinkToProductDetailsFragment) object;
      // Key presence is compared before values, so an instance with imageUri explicitly set to
      // null is not equal to one where it was never set.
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
      // getClass has already matched, and each class returns a constant action id, so this check
      // cannot differ between instances of the same class.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds each value into result by multiplying by 31 and adding, with null counting as 0. For
      // example, a null imageUri gives 31*1+0 = 31, and a null productDetails then gives 31*31+0 =
      // 961.
      result = 31 * result + (getImageUri() != null ? getImageUri().hashCode() : 0);
      result = 31 * result + (getProductDetails() != null ? getProductDetails().hashCode() : 0);
      result = 31 * result + getOrderId();
      result = 31 * result + (getDeepLinkParams() != null ? getDeepLinkParams().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDeepLinkToProductDetailsFragment(actionId=" + getActionId() + "){"
          + "imageUri=" + getImageUri()
          + ", productDetails=" + getProductDetails()
          + ", orderId=" + getOrderId()
          + ", deepLinkParams=" + getDeepLinkParams()
          + "}";
    }

    @Override
    public int getActionId() {
      // Resource id of this navigation action; NavController uses it to choose the transition when
      // navigating with these directions.
      return R.id.action_deepLink_to_productDetailsFragment;
    }
  }

  public static class ActionGlobalDetailCompilationFragment implements NavDirections {
    /**
     * Starts empty because every argument of this action is optional and gets a default in
     * getArguments.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalDetailCompilationFragment() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalDetailCompilationFragment setCompilationId(int compilationId) {
      // The int is boxed into the map and unboxed again by getCompilationId and getArguments.
      this.arguments.put("compilationId", compilationId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalDetailCompilationFragment setName(@NonNull String name) {
      // The non-null annotation is not enforced at runtime, so this check keeps a null name out of
      // the map.
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("name", name);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalDetailCompilationFragment setGroup(@NonNull String group) {
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("group", group);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalDetailCompilationFragment setRemovable(boolean removable) {
      // The boolean is boxed to Boolean in the map; getRemovable and getArguments unbox it with a
      // cast.
      this.arguments.put("removable", removable);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalDetailCompilationFragment setUuid(@NonNull String uuid) {
      if (uuid == null) {
        throw new IllegalArgumentException("Argument \"uuid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("uuid", uuid);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalDetailCompilationFragment setFromDeeplink(boolean fromDeeplink) {
      this.arguments.put("fromDeeplink", fromDeeplink);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Unset keys get defaults: 0 for compilationId, an empty string for name, group and uuid,
      // and false for both booleans. Every key is therefore always present in the Bundle.
      Bundle __result = new Bundle();
      if (arguments.containsKey("compilationId")) {
        int compilationId = (int) arguments.get("compilationId");
        __result.putInt("compilationId", compilationId);
      } else {
        __result.putInt("compilationId", 0);
      }
      if (arguments.containsKey("name")) {
        String name = (String) arguments.get("name");
        __result.putString("name", name);
      } else {
        __result.putString("name", "");
      }
      if (arguments.containsKey("group")) {
        String group = (String) arguments.get("group");
        __result.putString("group", group);
      } else {
        __result.putString("group", "");
      }
      if (arguments.containsKey("removable")) {
        boolean removable = (boolean) arguments.get("removable");
        __result.putBoolean("removable", removable);
      } else {
        __result.putBoolean("removable", false);
      }
      if (arguments.containsKey("uuid")) {
        String uuid = (String) arguments.get("uuid");
        __result.putString("uuid", uuid);
      } else {
        __result.putString("uuid", "");
      }
      if (arguments.containsKey("fromDeeplink")) {
        boolean fromDeeplink = (boolean) arguments.get("fromDeeplink");
        __result.putBoolean("fromDeeplink", fromDeeplink);
      } else {
        __result.putBoolean("fromDeeplink", false);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    public int getCompilationId() {
      // No default here: without setCompilationId the map returns null, and the int cast throws
      // NullPointerException. getRemovable and getFromDeeplink behave the same way.
      return (int) arguments.get("compilationId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getName() {
      return (String) arguments.get("name");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getGroup() {
      return (String) arguments.get("group");
    }

    @SuppressWarnings("unchecked")
    public boolean getRemovable() {
      return (boolean) arguments.get("removable");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUuid() {
      return (String) arguments.get("uuid");
    }

    @SuppressWarnings("unchecked")
    public boolean getFromDeeplink() {
      return (boolean) arguments.get("fromDeeplink");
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
      ActionGlobalDetailCompilationFragment that = (ActionGlobalDetailCompilationFragment) object;
      // For each argument, presence is compared first and then the value, so an unset argument and
      // a set one never match.
      if (arguments.containsKey("compilationId") != that.arguments.containsKey("compilationId")) {
        return false;
      }
      if (getCompilationId() != that.getCompilationId()) {
        return false;
      }
      if (arguments.containsKey("name") != that.arguments.containsKey("name")) {
        return false;
      }
      if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
        return false;
      }
      if (arguments.containsKey("group") != that.arguments.containsKey("group")) {
        return false;
      }
      if (getGroup() != null ? !getGroup().equals(that.getGroup()) : that.getGroup() != null) {
        return false;
      }
      if (arguments.containsKey("removable") != that.arguments.containsKey("removable")) {
        return false;
      }
      if (getRemovable() != that.getRemovable()) {
        return false;
      }
      if (arguments.containsKey("uuid") != that.arguments.containsKey("uuid")) {
        return false;
      }
      if (getUuid() != null ? !getUuid().equals(that.getUuid()) : that.getUuid() != null) {
        return false;
      }
      if (arguments.containsKey("fromDeeplink") != that.arguments.containsKey("fromDeeplink")) {
        return false;
      }
      if (getFromDeeplink() != that.getFromDeeplink()) {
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
      // Uses the same 31-multiplier fold as the deep-link action, starting at 1.
      result = 31 * result + getCompilationId();
      result = 31 * result + (getName() != null ? getName().hashCode() : 0);
      result = 31 * result + (getGroup() != null ? getGroup().hashCode() : 0);
      // Booleans contribute 1 or 0. For example, removable true adds 1 after that step's multiply
      // by 31.
      result = 31 * result + (getRemovable() ? 1 : 0);
      result = 31 * result + (getUuid() != null ? getUuid().hashCode() : 0);
      result = 31 * result + (getFromDeeplink() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalDetailCompilationFragment(actionId=" + getActionId() + "){"
          + "compilationId=" + getCompilationId()
          + ", name=" + getName()
          + ", group=" + getGroup()
          + ", removable=" + getRemovable()
          + ", uuid=" + getUuid()
          + ", fromDeeplink=" + getFromDeeplink()
          + "}";
    }

    @Override
    public int getActionId() {
      // Constant resource id of the navigation action, shared by every instance and part of equals
      // and hashCode.
      return R.id.action_global_detailCompilationFragment;
    }
  }
}
