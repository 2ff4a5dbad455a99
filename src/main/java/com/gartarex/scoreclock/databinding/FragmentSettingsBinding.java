/*
 * Binds a settings row layout. inflate inflates R.layout.fragment_settings and hands the root to
 * bind, which finds the item name and item value text views and stores them with the LinearLayout
 * root. A missing view raises a NullPointerException that names its ID, so a constructed binding
 * always has both fields set.
 */
package com.gartarex.scoreclock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gartarex.scoreclock.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView itemValue;

  /**
   * Private; reached only from bind once both text views have been found.
   */
  private FragmentSettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView itemName,
      @NonNull TextView itemValue) {
    this.rootView = rootView;
    this.itemName = itemName;
    this.itemValue = itemValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only LayoutParams here; the view is attached in the next step when
    // attachToParent is set, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    // The block ends early at the first absent view, and id still names that view: if item_name is
    // found but item_value is not, the error reports item_value.
    missingId: {
      id = R.id.item_name;
      TextView itemName = (TextView) rootView.findViewById(id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.item_value;
      TextView itemValue = (TextView) rootView.findViewById(id);
      if (itemValue == null) {
        break missingId;
      }

      // The root is cast only after both lookups have passed; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new FragmentSettingsBinding((LinearLayout) rootView, itemName, itemValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
