/*
 * Wraps an inflated fragment_practice_time layout: a ConstraintLayout root with an edit Button and
 * two TextViews whose ids are session_row and session_time. inflate creates the views and passes
 * them to bind. bind looks up the three children in order and builds the binding only when all are
 * present. Otherwise it throws a NullPointerException naming the first absent id.
 */
package com.gartarex.scoreclock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.gartarex.scoreclock.R;

public final class FragmentPracticeTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button editTimeButton;

  @NonNull
  public final TextView sessionRow;

  @NonNull
  public final TextView sessionTime;

  private FragmentPracticeTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button editTimeButton, @NonNull TextView sessionRow,
      @NonNull TextView sessionTime) {
    this.rootView = rootView;
    this.editTimeButton = editTimeButton;
    this.sessionRow = sessionRow;
    this.sessionTime = sessionTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPracticeTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout parameters are applied and the root stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPracticeTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used to build the root's layout parameters, while attachToRoot false leaves adding
    // the root to the addView below.
    View root = inflater.inflate(R.layout.fragment_practice_time, parent, false);
    // On this branch parent must be non-null, as addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPracticeTimeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // id tracks the lookup in progress, so a break reports the earliest missing child. For
    // example, a layout without session_time fails with that id after the first two views are
    // found.
    missingId: {
      id = R.id.editTimeButton;
      Button editTimeButton = rootView.findViewById(id);
      if (editTimeButton == null) {
        break missingId;
      }

      // The ids use underscores while the fields use camel case, so the field sessionRow reads the
      // id session_row. Renaming the id in the layout means changing the constant referenced here.
      id = R.id.session_row;
      TextView sessionRow = rootView.findViewById(id);
      if (sessionRow == null) {
        break missingId;
      }

      id = R.id.session_time;
      TextView sessionTime = rootView.findViewById(id);
      if (sessionTime == null) {
        break missingId;
      }

      // Reached only when all three views were found. A root that is not a ConstraintLayout makes
      // this cast throw ClassCastException.
      return new FragmentPracticeTimeBinding((ConstraintLayout) rootView, editTimeButton,
          sessionRow, sessionTime);
    }
    // The resource name of the failing id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
