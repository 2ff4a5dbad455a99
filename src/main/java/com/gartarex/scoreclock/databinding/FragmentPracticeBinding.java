/*
 * Wraps an inflated fragment_practice layout, a LinearLayout root with a single TextView whose id
 * is practice_name. Both inflate methods end in bind, which returns a binding only if that
 * TextView exists and throws otherwise.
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

public final class FragmentPracticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView practiceName;

  private FragmentPracticeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView practiceName) {
    this.rootView = rootView;
    this.practiceName = practiceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPracticeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither given parent layout parameters nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPracticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. When attachToParent is true it must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_practice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPracticeBinding bind(@NonNull View rootView) {
    // With only one view to find, no labelled block or id variable is needed: R.id.practice_name
    // is used directly for both the lookup and the error message.
    TextView practiceName = rootView.findViewById(R.id.practice_name);
    if (practiceName == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.practice_name);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Casting the root throws ClassCastException if the layout's root is not a LinearLayout.
    return new FragmentPracticeBinding((LinearLayout) rootView, practiceName);
  }
}
