/*
 * Wraps an inflated fragment_practice_view layout: a ConstraintLayout root with a FrameLayout
 * around a Material FloatingActionButton, a RecyclerView, a start Button and a platform Toolbar.
 * Either inflate method ends in bind, which finds the five children by id in a fixed order. bind
 * returns a binding with every field set, or throws naming the first id it could not find. The ids
 * use underscores for some views and camel case for others, and the constants referenced in bind
 * follow each id exactly as written.
 */
package com.gartarex.scoreclock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.gartarex.scoreclock.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentPracticeViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout addButtonContainer;

  @NonNull
  public final FloatingActionButton addPractice;

  @NonNull
  public final RecyclerView practiceRecyclerView;

  @NonNull
  public final Button startPractice;

  @NonNull
  public final Toolbar toolbar;

  private FragmentPracticeViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout addButtonContainer, @NonNull FloatingActionButton addPractice,
      @NonNull RecyclerView practiceRecyclerView, @NonNull Button startPractice,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addButtonContainer = addButtonContainer;
    this.addPractice = addPractice;
    this.practiceRecyclerView = practiceRecyclerView;
    this.startPractice = startPractice;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPracticeViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPracticeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout parameters for that parent
    // without adding it. Adding is handled just below.
    View root = inflater.inflate(R.layout.fragment_practice_view, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPracticeViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // Each lookup assigns id before searching, so after a break id names the first missing child.
    // For example, if the container and add button exist but practice_recycler_view does not, that
    // id is reported and startPractice and toolbar are never searched.
    missingId: {
      id = R.id.add_button_container;
      FrameLayout addButtonContainer = rootView.findViewById(id);
      if (addButtonContainer == null) {
        break missingId;
      }

      // The lookup's result is typed as the Material FloatingActionButton, so the layout must
      // declare that class or a subclass for this assignment to work.
      id = R.id.add_practice;
      FloatingActionButton addPractice = rootView.findViewById(id);
      if (addPractice == null) {
        break missingId;
      }

      id = R.id.practice_recycler_view;
      RecyclerView practiceRecyclerView = rootView.findViewById(id);
      if (practiceRecyclerView == null) {
        break missingId;
      }

      id = R.id.startPractice;
      Button startPractice = rootView.findViewById(id);
      if (startPractice == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The result is typed as android.widget.Toolbar, the platform class, so a layout using a
      // different Toolbar class would not match this type.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentPracticeViewBinding((ConstraintLayout) rootView, addButtonContainer,
          addPractice, practiceRecyclerView, startPractice, toolbar);
    }
    // Turns the numeric id into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
