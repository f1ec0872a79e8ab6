/*
 * Holds the six arguments of the compilation detail screen in a string-keyed map and converts them
 * to and from a Bundle and a SavedStateHandle. fromBundle and fromSavedStateHandle read each key
 * when it is present and otherwise store a default (0, the empty string or false), so instances
 * they create hold all six keys. The Builder holds only the keys it is given. toBundle and
 * toSavedStateHandle write every key back, using the same defaults for absent ones. Equality,
 * hashing and the text form all go through the typed getters.
 */
package com.brisavel.sabotage.ui.compilation.detail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class DetailCompilationFragmentArgs implements NavArgs {
  /**
   * Maps each argument name to its boxed value. The getters cast entries back to int, boolean or
   * String, so each key must only ever hold its own type.
   */
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unused")
  private DetailCompilationFragmentArgs() {
  }

  /**
   * Copies the entries into this instance's own map, so a Builder that keeps changing its map
   * afterwards does not alter arguments it has already built.
   */
  @SuppressWarnings("unchecked")
  private DetailCompilationFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static DetailCompilationFragmentArgs fromBundle(@NonNull Bundle bundle) {
    DetailCompilationFragmentArgs __result = new DetailCompilationFragmentArgs();
    // The class loader is set once, before any lookup, so the bundle can unpack values using this
    // app's classes.
    bundle.setClassLoader(DetailCompilationFragmentArgs.class.getClassLoader());
    // A missing id falls back to 0. A present id is taken as it is, with no range check.
    if (bundle.containsKey("compilationId")) {
      int compilationId;
      compilationId = bundle.getInt("compilationId");
      __result.arguments.put("compilationId", compilationId);
    } else {
      __result.arguments.put("compilationId", (int)0);
    }
    // String keys behave differently from the int and boolean keys. An absent key defaults to the
    // empty string, but a key that is present with a null value is rejected with
    // IllegalArgumentException instead of being replaced by the default.
    if (bundle.containsKey("name")) {
      String name;
      name = bundle.getString("name");
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("name", name);
    } else {
      __result.arguments.put("name", (String)"");
    }
    if (bundle.containsKey("group")) {
      String group;
      group = bundle.getString("group");
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("group", group);
    } else {
      __result.arguments.put("group", (String)"");
    }
    // An absent boolean key defaults to false, here and for fromDeeplink below.
    if (bundle.containsKey("removable")) {
      boolean removable;
      removable = bundle.getBoolean("removable");
      __result.arguments.put("removable", removable);
    } else {
      __result.arguments.put("removable", (boolean)false);
    }
    if (bundle.containsKey("uuid")) {
      String uuid;
      uuid = bundle.getString("uuid");
      if (uuid == null) {
        throw new IllegalArgumentException("Argument \"uuid\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("uuid", uuid);
    } else {
      __result.arguments.put("uuid", (String)"");
    }
    if (bundle.containsKey("fromDeeplink")) {
      boolean fromDeeplink;
      fromDeeplink = bundle.getBoolean("fromDeeplink");
      __result.arguments.put("fromDeeplink", fromDeeplink);
    } else {
      __result.arguments.put("fromDeeplink", (boolean)false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static DetailCompilationFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    // Unlike fromBundle, this sets no class loader, because the handle already holds live objects.
    DetailCompilationFragmentArgs __result = new DetailCompilationFragmentArgs();
    if (savedStateHandle.contains("compilationId")) {
      int compilationId;
      // The cast unboxes the stored Integer, so the entry must be a non-null Integer. An entry of
      // another type gives a ClassCastException.
      compilationId = (int) savedStateHandle.get("compilationId");
      __result.arguments.put("compilationId", compilationId);
    } else {
      __result.arguments.put("compilationId", (int)0);
    }
    if (savedStateHandle.contains("name")) {
      String name;
      // As in fromBundle, a string that is present but null is refused instead of defaulting to
      // the empty string.
      name = (String) savedStateHandle.get("name");
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("name", name);
    } else {
      __result.arguments.put("name", (String)"");
    }
    if (savedStateHandle.contains("group")) {
      String group;
      group = (String) savedStateHandle.get("group");
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("group", group);
    } else {
      __result.arguments.put("group", (String)"");
    }
    if (savedStateHandle.contains("removable")) {
      boolean removable;
      // The same unboxing rule applies as for compilationId: the stored value must be a non-null
      // Boolean.
      removable = (boolean) savedStateHandle.get("removable");
      __result.arguments.put("removable", removable);
    } else {
      __result.arguments.put("removable", (boolean)false);
    }
    if (savedStateHandle.contains("uuid")) {
      String uuid;
      uuid = (String) savedStateHandle.get("uuid");
      if (uuid == null) {
        throw new IllegalArgumentException("Argument \"uuid\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("uuid", uuid);
    } else {
      __result.arguments.put("uuid", (String)"");
    }
    if (savedStateHandle.contains("fromDeeplink")) {
      boolean fromDeeplink;
      fromDeeplink = (boolean) savedStateHandle.get("fromDeeplink");
      __result.arguments.put("fromDeeplink", fromDeeplink);
    } else {
      __result.arguments.put("fromDeeplink", (boolean)false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getCompilationId() {
    // This unboxes the stored value, so the key must be present. That holds for instances from
    // fromBundle or fromSavedStateHandle, and for Builder results where setCompilationId was
    // called.
    return (int) arguments.get("compilationId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getName() {
    // Returns the stored String as it is. For an instance whose map lacks the key, the result is
    // null.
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

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Every key is written even when it is absent from the map, using the same defaults as
    // fromBundle, so the receiving side always finds all six keys. For example, arguments built
    // from an empty Builder produce compilationId 0, three empty strings and two false flags.
    Bundle __result = new Bundle();
    if (arguments.containsKey("compilationId")) {
      int compilationId = (int) arguments.get("compilationId");
      __result.putInt("compilationId", compilationId);
    } else {
      __result.putInt("compilationId", (int)0);
    }
    if (arguments.containsKey("name")) {
      String name = (String) arguments.get("name");
      __result.putString("name", name);
    } else {
      __result.putString("name", (String)"");
    }
    if (arguments.containsKey("group")) {
      String group = (String) arguments.get("group");
      __result.putString("group", group);
    } else {
      __result.putString("group", (String)"");
    }
    if (arguments.containsKey("removable")) {
      boolean removable = (boolean) arguments.get("removable");
      __result.putBoolean("removable", removable);
    } else {
      __result.putBoolean("removable", (boolean)false);
    }
    if (arguments.containsKey("uuid")) {
      String uuid = (String) arguments.get("uuid");
      __result.putString("uuid", uuid);
    } else {
      __result.putString("uuid", (String)"");
    }
    if (arguments.containsKey("fromDeeplink")) {
      boolean fromDeeplink = (boolean) arguments.get("fromDeeplink");
      __result.putBoolean("fromDeeplink", fromDeeplink);
    } else {
      __result.putBoolean("fromDeeplink", (boolean)false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle key by key with the same defaults, so fromSavedStateHandle on the result
    // reads back the same values.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("compilationId")) {
      int compilationId = (int) arguments.get("compilationId");
      __result.set("compilationId", compilationId);
    } else {
      __result.set("compilationId", (int)0);
    }
    if (arguments.containsKey("name")) {
      String name = (String) arguments.get("name");
      __result.set("name", name);
    } else {
      __result.set("name", (String)"");
    }
    if (arguments.containsKey("group")) {
      String group = (String) arguments.get("group");
      __result.set("group", group);
    } else {
      __result.set("group", (String)"");
    }
    if (arguments.containsKey("removable")) {
      boolean removable = (boolean) arguments.get("removable");
      __result.set("removable", removable);
    } else {
      __result.set("removable", (boolean)false);
    }
    if (arguments.containsKey("uuid")) {
      String uuid = (String) arguments.get("uuid");
      __result.set("uuid", uuid);
    } else {
      __result.set("uuid", (String)"");
    }
    if (arguments.containsKey("fromDeeplink")) {
      boolean fromDeeplink = (boolean) arguments.get("fromDeeplink");
      __result.set("fromDeeplink", fromDeeplink);
    } else {
      __result.set("fromDeeplink", (boolean)false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    // Identity returns true at once. Any other class, including a subclass, is never equal,
    // because the classes are compared with getClass.
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    DetailCompilationFragmentArgs that = (DetailCompilationFragmentArgs) object;
    // For each key, presence is checked before the value. Arguments that lack a key therefore
    // differ from arguments holding that key's default value, even though both write the same
    // bundle.
    if (arguments.containsKey("compilationId") != that.arguments.containsKey("compilationId")) {
      return false;
    }
    if (getCompilationId() != that.getCompilationId()) {
      return false;
    }
    if (arguments.containsKey("name") != that.arguments.containsKey("name")) {
      return false;
    }
    // Strings are compared by content with equals. The null-safe form covers a map that lacks the
    // key.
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
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the six values with the multiply-by-31 scheme, mapping booleans to 1 or 0 and null
    // strings to 0. Example: all defaults (0, empty strings, false) add 0 at every step, so the
    // result is 31 to the sixth power, 887503681.
    int result = 1;
    result = 31 * result + getCompilationId();
    result = 31 * result + (getName() != null ? getName().hashCode() : 0);
    result = 31 * result + (getGroup() != null ? getGroup().hashCode() : 0);
    result = 31 * result + (getRemovable() ? 1 : 0);
    result = 31 * result + (getUuid() != null ? getUuid().hashCode() : 0);
    result = 31 * result + (getFromDeeplink() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Builds the text through the getters, so all six fields appear in a fixed order.
    return "DetailCompilationFragmentArgs{"
        + "compilationId=" + getCompilationId()
        + ", name=" + getName()
        + ", group=" + getGroup()
        + ", removable=" + getRemovable()
        + ", uuid=" + getUuid()
        + ", fromDeeplink=" + getFromDeeplink()
        + "}";
  }

  /**
   * Mutable counterpart used to assemble or edit arguments before build. It starts empty unless it
   * is copied from existing arguments.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(DetailCompilationFragmentArgs original) {
      // Copies the entries, so changes to the builder leave the original untouched. The values are
      // ints, booleans and Strings, none of which can change in place.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public DetailCompilationFragmentArgs build() {
      // The new arguments copy this map, so one Builder can keep being changed and built again
      // without affecting earlier results.
      DetailCompilationFragmentArgs result = new DetailCompilationFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setCompilationId(int compilationId) {
      this.arguments.put("compilationId", compilationId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setName(@NonNull String name) {
      // Null strings are refused here, as in fromBundle. The int and boolean setters need no such
      // check because primitives cannot be null.
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("name", name);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setGroup(@NonNull String group) {
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("group", group);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setRemovable(boolean removable) {
      this.arguments.put("removable", removable);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setUuid(@NonNull String uuid) {
      if (uuid == null) {
        throw new IllegalArgumentException("Argument \"uuid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("uuid", uuid);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setFromDeeplink(boolean fromDeeplink) {
      this.arguments.put("fromDeeplink", fromDeeplink);
      return this;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    public int getCompilationId() {
      // Like the getters on the arguments class, this needs the key to have been set, or copied in
      // by Builder(original), before the call.
      return (int) arguments.get("compilationId");
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public String getName() {
      return (String) arguments.get("name");
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public String getGroup() {
      return (String) arguments.get("group");
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    public boolean getRemovable() {
      return (boolean) arguments.get("removable");
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public String getUuid() {
      return (String) arguments.get("uuid");
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    public boolean getFromDeeplink() {
      return (boolean) arguments.get("fromDeeplink");
    }
  }
}
