/*
 * Binds R.layout.fragment_timers, a ConstraintLayout holding three timer groups: blood, injury and
 * recovery. Each group has home and guest buttons, home and guest time text views, a label and a
 * container. inflate inflates the layout and passes the root to bind, which resolves each view by
 * ID and throws a NullPointerException naming the first required view it cannot find. Views marked
 * @Nullable are fetched without any check, so a binding can exist with them null while every
 * @NonNull field is set. The root itself also serves as normalViewFragment.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.gartarex.scoreclock.R;

public final class FragmentTimersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The blood group's home and guest buttons and time texts are each found by their own ID, and
   * all of them are required.
   */
  @NonNull
  public final Button bloodGuestButton;

  @NonNull
  public final TextView bloodGuestTime;

  @NonNull
  public final Button bloodHomeButton;

  @NonNull
  public final TextView bloodHomeTime;

  @NonNull
  public final TextView bloodLabel;

  /**
   * May be null: bind stores whatever the lookup returns for this ID, so callers must test it
   * before use.
   */
  @Nullable
  public final TextView bloodLabel2;

  /**
   * Required container for the blood group's views; its absence stops bind.
   */
  @NonNull
  public final ConstraintLayout bloodTimeContainer;

  /**
   * Optional, and null when the inflated layout has no view with this ID.
   */
  @Nullable
  public final ConstraintLayout constraintLayout;

  /**
   * guideline and guideline4 through guidelineTime3 are optional, while guideline1 to guideline3
   * are required, so callers need to null-check only the optional ones.
   */
  @Nullable
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @Nullable
  public final Guideline guideline4;

  @Nullable
  public final Guideline guideline5;

  @Nullable
  public final Guideline guideline6;

  @Nullable
  public final Guideline guidelineTime2;

  @Nullable
  public final Guideline guidelineTime3;

  /**
   * The injury group follows the same pattern as the blood group, with required buttons and time
   * texts.
   */
  @NonNull
  public final Button injuryGuestButton;

  @NonNull
  public final TextView injuryGuestTime;

  @NonNull
  public final Button injuryHomeButton;

  @NonNull
  public final TextView injuryHomeTime;

  @NonNull
  public final TextView injuryLabel;

  /**
   * injuryLabel2 to injuryLabel4 are optional extras beside the required injuryLabel.
   */
  @Nullable
  public final TextView injuryLabel2;

  @Nullable
  public final TextView injuryLabel3;

  @Nullable
  public final TextView injuryLabel4;

  @NonNull
  public final ConstraintLayout injuryTimeContainer;

  /**
   * Not looked up by ID: bind assigns the root itself here, so this is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout normalViewFragment;

  /**
   * The recovery group again has required buttons and time views; only recoveryLabel2 is optional.
   */
  @NonNull
  public final Button recoveryGuestButton;

  @NonNull
  public final TextView recoveryGuestTime;

  @NonNull
  public final Button recoveryHomeButton;

  @NonNull
  public final TextView recoveryHomeTime;

  @NonNull
  public final TextView recoveryLabel;

  @Nullable
  public final TextView recoveryLabel2;

  @NonNull
  public final ConstraintLayout recoveryTimeContainer;

  private FragmentTimersBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bloodGuestButton, @NonNull TextView bloodGuestTime,
      @NonNull Button bloodHomeButton, @NonNull TextView bloodHomeTime,
      @NonNull TextView bloodLabel, @Nullable TextView bloodLabel2,
      @NonNull ConstraintLayout bloodTimeContainer, @Nullable ConstraintLayout constraintLayout,
      @Nullable Guideline guideline, @NonNull Guideline guideline1, @NonNull Guideline guideline2,
      @NonNull Guideline guideline3, @Nullable Guideline guideline4, @Nullable Guideline guideline5,
      @Nullable Guideline guideline6, @Nullable Guideline guidelineTime2,
      @Nullable Guideline guidelineTime3, @NonNull Button injuryGuestButton,
      @NonNull TextView injuryGuestTime, @NonNull Button injuryHomeButton,
      @NonNull TextView injuryHomeTime, @NonNull TextView injuryLabel,
      @Nullable TextView injuryLabel2, @Nullable TextView injuryLabel3, @Nullable TextView injuryLabel4,
      @NonNull ConstraintLayout injuryTimeContainer, @NonNull ConstraintLayout normalViewFragment,
      @NonNull Button recoveryGuestButton, @NonNull TextView recoveryGuestTime,
      @NonNull Button recoveryHomeButton, @NonNull TextView recoveryHomeTime,
      @NonNull TextView recoveryLabel, @Nullable TextView recoveryLabel2,
      @NonNull ConstraintLayout recoveryTimeContainer) {
    this.rootView = rootView;
    this.bloodGuestButton = bloodGuestButton;
    this.bloodGuestTime = bloodGuestTime;
    this.bloodHomeButton = bloodHomeButton;
    this.bloodHomeTime = bloodHomeTime;
    this.bloodLabel = bloodLabel;
    this.bloodLabel2 = bloodLabel2;
    this.bloodTimeContainer = bloodTimeContainer;
    this.constraintLayout = constraintLayout;
    this.guideline = guideline;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.guideline6 = guideline6;
    this.guidelineTime2 = guidelineTime2;
    this.guidelineTime3 = guidelineTime3;
    this.injuryGuestButton = injuryGuestButton;
    this.injuryGuestTime = injuryGuestTime;
    this.injuryHomeButton = injuryHomeButton;
    this.injuryHomeTime = injuryHomeTime;
    this.injuryLabel = injuryLabel;
    this.injuryLabel2 = injuryLabel2;
    this.injuryLabel3 = injuryLabel3;
    this.injuryLabel4 = injuryLabel4;
    this.injuryTimeContainer = injuryTimeContainer;
    this.normalViewFragment = normalViewFragment;
    this.recoveryGuestButton = recoveryGuestButton;
    this.recoveryGuestTime = recoveryGuestTime;
    this.recoveryHomeButton = recoveryHomeButton;
    this.recoveryHomeTime = recoveryHomeTime;
    this.recoveryLabel = recoveryLabel;
    this.recoveryLabel2 = recoveryLabel2;
    this.recoveryTimeContainer = recoveryTimeContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If a parent is given, it is used only for LayoutParams here; a true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_timers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimersBinding bind(@NonNull View rootView) {
    // Required views are checked in turn and the first missing one is reported by name;
    // views present only in some layout variants may be null.
    int id;
    // Each required lookup that fails breaks out with id holding its ID. Optional lookups pass
    // their ID inline and never assign id, so they cannot change which name is reported. For
    // example, if bloodLabel is found but bloodTimeContainer is not, id is
    // R.id.bloodTimeContainer, even though bloodLabel2 was looked up in between.
    missingId: {
      id = R.id.bloodGuestButton;
      Button bloodGuestButton = (Button) rootView.findViewById(id);
      if (bloodGuestButton == null) {
        break missingId;
      }

      id = R.id.bloodGuestTime;
      TextView bloodGuestTime = (TextView) rootView.findViewById(id);
      if (bloodGuestTime == null) {
        break missingId;
      }

      id = R.id.bloodHomeButton;
      Button bloodHomeButton = (Button) rootView.findViewById(id);
      if (bloodHomeButton == null) {
        break missingId;
      }

      id = R.id.bloodHomeTime;
      TextView bloodHomeTime = (TextView) rootView.findViewById(id);
      if (bloodHomeTime == null) {
        break missingId;
      }

      id = R.id.bloodLabel;
      TextView bloodLabel = (TextView) rootView.findViewById(id);
      if (bloodLabel == null) {
        break missingId;
      }

      // A null result here is stored as is and does not end the block.
      TextView bloodLabel2 = (TextView) rootView.findViewById(R.id.bloodLabel2);

      id = R.id.bloodTimeContainer;
      ConstraintLayout bloodTimeContainer = (ConstraintLayout) rootView.findViewById(id);
      if (bloodTimeContainer == null) {
        break missingId;
      }

      // If this ID is absent, constraintLayout stays null and binding continues.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView.findViewById(R.id.constraintLayout);

      Guideline guideline = (Guideline) rootView.findViewById(R.id.guideline);

      // The required guidelines start here: a missing guideline1, guideline2 or guideline3 stops
      // the bind.
      id = R.id.guideline1;
      Guideline guideline1 = (Guideline) rootView.findViewById(id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = (Guideline) rootView.findViewById(id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = (Guideline) rootView.findViewById(id);
      if (guideline3 == null) {
        break missingId;
      }

      // These five guidelines are optional and may be null in the binding.
      Guideline guideline4 = (Guideline) rootView.findViewById(R.id.guideline4);

      Guideline guideline5 = (Guideline) rootView.findViewById(R.id.guideline5);

      Guideline guideline6 = (Guideline) rootView.findViewById(R.id.guideline6);

      Guideline guidelineTime2 = (Guideline) rootView.findViewById(R.id.guidelineTime2);

      Guideline guidelineTime3 = (Guideline) rootView.findViewById(R.id.guidelineTime3);

      id = R.id.injuryGuestButton;
      Button injuryGuestButton = (Button) rootView.findViewById(id);
      if (injuryGuestButton == null) {
        break missingId;
      }

      id = R.id.injuryGuestTime;
      TextView injuryGuestTime = (TextView) rootView.findViewById(id);
      if (injuryGuestTime == null) {
        break missingId;
      }

      id = R.id.injuryHomeButton;
      Button injuryHomeButton = (Button) rootView.findViewById(id);
      if (injuryHomeButton == null) {
        break missingId;
      }

      id = R.id.injuryHomeTime;
      TextView injuryHomeTime = (TextView) rootView.findViewById(id);
      if (injuryHomeTime == null) {
        break missingId;
      }

      id = R.id.injuryLabel;
      TextView injuryLabel = (TextView) rootView.findViewById(id);
      if (injuryLabel == null) {
        break missingId;
      }

      // Any of these labels may be null without affecting whether bind succeeds.
      TextView injuryLabel2 = (TextView) rootView.findViewById(R.id.injuryLabel2);

      TextView injuryLabel3 = (TextView) rootView.findViewById(R.id.injuryLabel3);

      TextView injuryLabel4 = (TextView) rootView.findViewById(R.id.injuryLabel4);

      id = R.id.injuryTimeContainer;
      ConstraintLayout injuryTimeContainer = (ConstraintLayout) rootView.findViewById(id);
      if (injuryTimeContainer == null) {
        break missingId;
      }

      // The root is taken as normalViewFragment by casting. A root that is not a ConstraintLayout
      // throws ClassCastException here, before the recovery group is checked.
      ConstraintLayout normalViewFragment = (ConstraintLayout) rootView;

      id = R.id.recoveryGuestButton;
      Button recoveryGuestButton = (Button) rootView.findViewById(id);
      if (recoveryGuestButton == null) {
        break missingId;
      }

      id = R.id.recoveryGuestTime;
      TextView recoveryGuestTime = (TextView) rootView.findViewById(id);
      if (recoveryGuestTime == null) {
        break missingId;
      }

      id = R.id.recoveryHomeButton;
      Button recoveryHomeButton = (Button) rootView.findViewById(id);
      if (recoveryHomeButton == null) {
        break missingId;
      }

      id = R.id.recoveryHomeTime;
      TextView recoveryHomeTime = (TextView) rootView.findViewById(id);
      if (recoveryHomeTime == null) {
        break missingId;
      }

      id = R.id.recoveryLabel;
      TextView recoveryLabel = (TextView) rootView.findViewById(id);
      if (recoveryLabel == null) {
        break missingId;
      }

      // Optional, like the other numbered labels, so a null result does not stop the bind.
      TextView recoveryLabel2 = (TextView) rootView.findViewById(R.id.recoveryLabel2);

      id = R.id.recoveryTimeContainer;
      ConstraintLayout recoveryTimeContainer = (ConstraintLayout) rootView.findViewById(id);
      if (recoveryTimeContainer == null) {
        break missingId;
      }

      // Reached only when every required lookup returned a view; the nullable ones are passed in
      // as found.
      return new FragmentTimersBinding((ConstraintLayout) rootView, bloodGuestButton, bloodGuestTime,
          bloodHomeButton, bloodHomeTime, bloodLabel, bloodLabel2, bloodTimeContainer,
          constraintLayout, guideline, guideline1, guideline2, guideline3, guideline4, guideline5,
          guideline6, guidelineTime2, guidelineTime3, injuryGuestButton, injuryGuestTime,
          injuryHomeButton, injuryHomeTime, injuryLabel, injuryLabel2, injuryLabel3, injuryLabel4,
          injuryTimeContainer, normalViewFragment, recoveryGuestButton, recoveryGuestTime,
          recoveryHomeButton, recoveryHomeTime, recoveryLabel, recoveryLabel2,
          recoveryTimeContainer);
    }
    // At this point id holds the last required ID tried, which is the one that failed;
    // getResourceName gives its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
