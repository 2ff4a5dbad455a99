/*
 * Wraps an inflated fragment_navigation_button layout: a FrameLayout root holding five Buttons
 * labelled by their ids as clear, horn, mode, settings and timers. inflate creates the views from
 * the layout and passes them to bind. bind can also be called on its own for a view that already
 * exists. bind finds each Button by id and either builds the binding with all five or throws,
 * naming the first id it could not find.
 */
package com.gartarex.scoreclock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gartarex.scoreclock.R;

public final class FragmentNavigationButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final Button hornButton;

  @NonNull
  public final Button modeButton;

  @NonNull
  public final Button settingsButton;

  @NonNull
  public final Button timersButton;

  private FragmentNavigationButtonBinding(@NonNull FrameLayout rootView,
      @NonNull Button clearButton, @NonNull Button hornButton, @NonNull Button modeButton,
      @NonNull Button settingsButton, @NonNull Button timersButton) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.hornButton = hornButton;
    this.modeButton = modeButton;
    this.settingsButton = settingsButton;
    this.timersButton = timersButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so no layout parameters are taken from one and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters suited to that
    // parent. The explicit addView below then decides whether it is actually added.
    View root = inflater.inflate(R.layout.fragment_navigation_button, parent, false);
    // Requires a non-null parent whenever attachToParent is true, as addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationButtonBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // id is reassigned before each search, so after a break it identifies the missing Button. For
    // example, if clearButton and hornButton are found but modeButton is not, the error names
    // modeButton and the last two are not searched.
    missingId: {
      id = R.id.clearButton;
      Button clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.hornButton;
      Button hornButton = rootView.findViewById(id);
      if (hornButton == null) {
        break missingId;
      }

      id = R.id.modeButton;
      Button modeButton = rootView.findViewById(id);
      if (modeButton == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      Button settingsButton = rootView.findViewById(id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.timersButton;
      Button timersButton = rootView.findViewById(id);
      if (timersButton == null) {
        break missingId;
      }

      // Only reached when every Button was found. The root must be a FrameLayout, or the cast
      // throws ClassCastException.
      return new FragmentNavigationButtonBinding((FrameLayout) rootView, clearButton, hornButton,
          modeButton, settingsButton, timersButton);
    }
    // Converts the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
