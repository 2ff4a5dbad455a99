/*
 * Wraps an inflated fragment_normal_view layout, a ConstraintLayout root with 28 public view
 * fields: score buttons, team name labels, advantage controls and lights, tournament labels, timer
 * and history buttons, an image and a version label. inflate creates the views and hands them to
 * bind. bind checks 27 children by id in a fixed order and throws on the first one missing. The
 * remaining field, normalViewFragment, is the root itself rather than a child, so it and getRoot()
 * return the same object.
 */
package com.gartarex.scoreclock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.gartarex.scoreclock.R;

public final class FragmentNormalViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field takes its name from the id R.id.Advantage as it stands. It differs from
   * advantageContainer and the other advantage fields by case as well as by suffix.
   */
  @NonNull
  public final TextView Advantage;

  @NonNull
  public final ConstraintLayout advantageContainer;

  @NonNull
  public final Button advantageGuest;

  @NonNull
  public final Button advantageHome;

  @NonNull
  public final Button advantageNeutral;

  @NonNull
  public final TextView advantageTime;

  @NonNull
  public final ImageButton guestAdvantageLight;

  @NonNull
  public final Button guestDown;

  @NonNull
  public final TextView guestName;

  @NonNull
  public final TextView guestNameLabel;

  @NonNull
  public final Button guestUp;

  @NonNull
  public final ImageButton homeAdvantageLight;

  @NonNull
  public final Button homeDown;

  @NonNull
  public final TextView homeName;

  @NonNull
  public final TextView homeNameLabel;

  @NonNull
  public final Button homeUp;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout2;

  /**
   * Set from the root view in bind, not from a lookup, so it always refers to the same
   * ConstraintLayout that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout normalViewFragment;

  @NonNull
  public final Button startTimer;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tournament;

  @NonNull
  public final TextView tournamentCode;

  @NonNull
  public final ConstraintLayout tournamentContainer;

  @NonNull
  public final LinearLayout tournamentLabels;

  @NonNull
  public final TextView version;

  @NonNull
  public final Button viewHistory;

  /**
   * All arguments are positional and many share a type. Swapping two TextView or Button arguments
   * in the call in bind would still compile but would tie fields to the wrong views, so the order
   * here and in that call must match.
   */
  private FragmentNormalViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView Advantage, @NonNull ConstraintLayout advantageContainer,
      @NonNull Button advantageGuest, @NonNull Button advantageHome,
      @NonNull Button advantageNeutral, @NonNull TextView advantageTime,
      @NonNull ImageButton guestAdvantageLight, @NonNull Button guestDown,
      @NonNull TextView guestName, @NonNull TextView guestNameLabel, @NonNull Button guestUp,
      @NonNull ImageButton homeAdvantageLight, @NonNull Button homeDown, @NonNull TextView homeName,
      @NonNull TextView homeNameLabel, @NonNull Button homeUp, @NonNull ImageView imageView,
      @NonNull LinearLayout linearLayout2, @NonNull ConstraintLayout normalViewFragment,
      @NonNull Button startTimer, @NonNull TextView textView, @NonNull TextView textView2,
      @NonNull TextView tournament, @NonNull TextView tournamentCode,
      @NonNull ConstraintLayout tournamentContainer, @NonNull LinearLayout tournamentLabels,
      @NonNull TextView version, @NonNull Button viewHistory) {
    this.rootView = rootView;
    this.Advantage = Advantage;
    this.advantageContainer = advantageContainer;
    this.advantageGuest = advantageGuest;
    this.advantageHome = advantageHome;
    this.advantageNeutral = advantageNeutral;
    this.advantageTime = advantageTime;
    this.guestAdvantageLight = guestAdvantageLight;
    this.guestDown = guestDown;
    this.guestName = guestName;
    this.guestNameLabel = guestNameLabel;
    this.guestUp = guestUp;
    this.homeAdvantageLight = homeAdvantageLight;
    this.homeDown = homeDown;
    this.homeName = homeName;
    this.homeNameLabel = homeNameLabel;
    this.homeUp = homeUp;
    this.imageView = imageView;
    this.linearLayout2 = linearLayout2;
    this.normalViewFragment = normalViewFragment;
    this.startTimer = startTimer;
    this.textView = textView;
    this.textView2 = textView2;
    this.tournament = tournament;
    this.tournamentCode = tournamentCode;
    this.tournamentContainer = tournamentContainer;
    this.tournamentLabels = tournamentLabels;
    this.version = version;
    this.viewHistory = viewHistory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNormalViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets neither parent layout parameters nor attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNormalViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout parameters for the root. attachToRoot
    // is false, so adding the root is left to the check below.
    View root = inflater.inflate(R.layout.fragment_normal_view, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNormalViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // Every lookup sets id first, so a break leaves id on the earliest missing child in this
    // order. For example, if all views up to guestDown exist but guestName does not, id is
    // R.id.guestName and the remaining lookups are skipped.
    missingId: {
      id = R.id.Advantage;
      TextView Advantage = rootView.findViewById(id);
      if (Advantage == null) {
        break missingId;
      }

      id = R.id.advantageContainer;
      ConstraintLayout advantageContainer = rootView.findViewById(id);
      if (advantageContainer == null) {
        break missingId;
      }

      id = R.id.advantageGuest;
      Button advantageGuest = rootView.findViewById(id);
      if (advantageGuest == null) {
        break missingId;
      }

      id = R.id.advantageHome;
      Button advantageHome = rootView.findViewById(id);
      if (advantageHome == null) {
        break missingId;
      }

      id = R.id.advantageNeutral;
      Button advantageNeutral = rootView.findViewById(id);
      if (advantageNeutral == null) {
        break missingId;
      }

      id = R.id.advantageTime;
      TextView advantageTime = rootView.findViewById(id);
      if (advantageTime == null) {
        break missingId;
      }

      id = R.id.guestAdvantageLight;
      ImageButton guestAdvantageLight = rootView.findViewById(id);
      if (guestAdvantageLight == null) {
        break missingId;
      }

      id = R.id.guestDown;
      Button guestDown = rootView.findViewById(id);
      if (guestDown == null) {
        break missingId;
      }

      id = R.id.guestName;
      TextView guestName = rootView.findViewById(id);
      if (guestName == null) {
        break missingId;
      }

      id = R.id.guestNameLabel;
      TextView guestNameLabel = rootView.findViewById(id);
      if (guestNameLabel == null) {
        break missingId;
      }

      id = R.id.guestUp;
      Button guestUp = rootView.findViewById(id);
      if (guestUp == null) {
        break missingId;
      }

      id = R.id.homeAdvantageLight;
      ImageButton homeAdvantageLight = rootView.findViewById(id);
      if (homeAdvantageLight == null) {
        break missingId;
      }

      id = R.id.homeDown;
      Button homeDown = rootView.findViewById(id);
      if (homeDown == null) {
        break missingId;
      }

      id = R.id.homeName;
      TextView homeName = rootView.findViewById(id);
      if (homeName == null) {
        break missingId;
      }

      id = R.id.homeNameLabel;
      TextView homeNameLabel = rootView.findViewById(id);
      if (homeNameLabel == null) {
        break missingId;
      }

      id = R.id.homeUp;
      Button homeUp = rootView.findViewById(id);
      if (homeUp == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = rootView.findViewById(id);
      if (linearLayout2 == null) {
        break missingId;
      }

      // The root itself is taken as normalViewFragment, so it needs no lookup or null check.
      // Because this cast runs before the later lookups, a root that is not a ConstraintLayout
      // throws ClassCastException here, even if views such as startTimer are also missing.
      ConstraintLayout normalViewFragment = (ConstraintLayout) rootView;

      id = R.id.startTimer;
      Button startTimer = rootView.findViewById(id);
      if (startTimer == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tournament;
      TextView tournament = rootView.findViewById(id);
      if (tournament == null) {
        break missingId;
      }

      id = R.id.tournamentCode;
      TextView tournamentCode = rootView.findViewById(id);
      if (tournamentCode == null) {
        break missingId;
      }

      id = R.id.tournamentContainer;
      ConstraintLayout tournamentContainer = rootView.findViewById(id);
      if (tournamentContainer == null) {
        break missingId;
      }

      id = R.id.tournamentLabels;
      LinearLayout tournamentLabels = rootView.findViewById(id);
      if (tournamentLabels == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = rootView.findViewById(id);
      if (version == null) {
        break missingId;
      }

      id = R.id.viewHistory;
      Button viewHistory = rootView.findViewById(id);
      if (viewHistory == null) {
        break missingId;
      }

      // Reached only once all 27 lookups have succeeded. The same root object is passed both as
      // rootView and as normalViewFragment.
      return new FragmentNormalViewBinding((ConstraintLayout) rootView, Advantage,
          advantageContainer, advantageGuest, advantageHome, advantageNeutral, advantageTime,
          guestAdvantageLight, guestDown, guestName, guestNameLabel, guestUp, homeAdvantageLight,
          homeDown, homeName, homeNameLabel, homeUp, imageView, linearLayout2, normalViewFragment,
          startTimer, textView, textView2, tournament, tournamentCode, tournamentContainer,
          tournamentLabels, version, viewHistory);
    }
    // Turns the failing id into its resource name so the thrown message shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
