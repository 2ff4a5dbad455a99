/*
 * Binds a layout whose root is itself a RecyclerView. inflate inflates
 * R.layout.fragment_settings_list, and bind wraps the root without any ID lookups, so list and
 * getRoot return the same view.
 */
package com.gartarex.scoreclock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.gartarex.scoreclock.R;

public final class FragmentSettingsListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView list;

  private FragmentSettingsListBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the LayoutParams; attaching is done below and requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_settings_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsListBinding bind(@NonNull View rootView) {
    // An explicit null check is needed because no lookup on rootView would otherwise fail first;
    // the exception message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the list itself; a view of any other type makes this cast throw
    // ClassCastException.
    RecyclerView list = (RecyclerView) rootView;

    return new FragmentSettingsListBinding((RecyclerView) rootView, list);
  }
}
