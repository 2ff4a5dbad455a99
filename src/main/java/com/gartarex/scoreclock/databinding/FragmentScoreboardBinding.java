/*
 * Holds direct references to the scoreboard layout's score, label, period light, connection status
 * and time views, so callers do not need to look them up again. An instance comes from inflate,
 * which inflates R.layout.fragment_scoreboard and calls bind, or from bind on a view that is
 * already inflated. bind resolves every view once and throws a NullPointerException naming the
 * first ID it cannot find. Only then does it run the private constructor, so every field is set
 * and non-null. The binding keeps no state other than these final view references.
 */
package com.gartarex.scoreclock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.gartarex.scoreclock.R;

public final class FragmentScoreboardBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as frameLayout, because bind casts the root instead
   * of searching for it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView connectStatus1;

  @NonNull
  public final TextView connectStatus2;

  /**
   * Not looked up by ID: bind assigns the root view itself here.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final TextView guestScore;

  @NonNull
  public final Guideline guideline7;

  @NonNull
  public final TextView homeLabel;

  @NonNull
  public final TextView homeScore;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * The four period lights are separate ImageButton fields, each resolved by its own ID, and none
   * of them is optional.
   */
  @NonNull
  public final ImageButton periodLight1;

  @NonNull
  public final ImageButton periodLight2;

  @NonNull
  public final ImageButton periodLight3;

  @NonNull
  public final ImageButton periodLight4;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final TextView time;

  /**
   * Only bind calls this, after every lookup has succeeded; the arguments are stored as given with
   * no further checks.
   */
  private FragmentScoreboardBinding(@NonNull FrameLayout rootView,
      @NonNull TextView connectStatus1, @NonNull TextView connectStatus2,
      @NonNull FrameLayout frameLayout, @NonNull TextView guestScore,
      @NonNull Guideline guideline7, @NonNull TextView homeLabel, @NonNull TextView homeScore,
      @NonNull LinearLayout linearLayout, @NonNull ImageButton periodLight1,
      @NonNull ImageButton periodLight2, @NonNull ImageButton periodLight3,
      @NonNull ImageButton periodLight4, @NonNull TextView textView8, @NonNull TextView textView9,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.connectStatus1 = connectStatus1;
    this.connectStatus2 = connectStatus2;
    this.frameLayout = frameLayout;
    this.guestScore = guestScore;
    this.guideline7 = guideline7;
    this.homeLabel = homeLabel;
    this.homeScore = homeScore;
    this.linearLayout = linearLayout;
    this.periodLight1 = periodLight1;
    this.periodLight2 = periodLight2;
    this.periodLight3 = periodLight3;
    this.periodLight4 = periodLight4;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.time = time;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScoreboardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no LayoutParams from one, and the caller must attach the
    // returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScoreboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams for that parent
    // without adding the view, so the inflated layout root is returned rather than the parent.
    View root = inflater.inflate(R.layout.fragment_scoreboard, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScoreboardBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return and leaving id set to
    // the ID that failed. For example, if both status views are found but guestScore is not, id
    // holds R.id.guestScore when control reaches the throw.
    missingId: {
      id = R.id.connectStatus1;
      TextView connectStatus1 = (TextView) rootView.findViewById(id);
      if (connectStatus1 == null) {
        break missingId;
      }

      id = R.id.connectStatus2;
      TextView connectStatus2 = (TextView) rootView.findViewById(id);
      if (connectStatus2 == null) {
        break missingId;
      }

      // If the root is not a FrameLayout, this cast throws ClassCastException before any later
      // lookup runs.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.guestScore;
      TextView guestScore = (TextView) rootView.findViewById(id);
      if (guestScore == null) {
        break missingId;
      }

      id = R.id.guideline7;
      Guideline guideline7 = (Guideline) rootView.findViewById(id);
      if (guideline7 == null) {
        break missingId;
      }

      id = R.id.homeLabel;
      TextView homeLabel = (TextView) rootView.findViewById(id);
      if (homeLabel == null) {
        break missingId;
      }

      id = R.id.homeScore;
      TextView homeScore = (TextView) rootView.findViewById(id);
      if (homeScore == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = (LinearLayout) rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.periodLight1;
      ImageButton periodLight1 = (ImageButton) rootView.findViewById(id);
      if (periodLight1 == null) {
        break missingId;
      }

      id = R.id.periodLight2;
      ImageButton periodLight2 = (ImageButton) rootView.findViewById(id);
      if (periodLight2 == null) {
        break missingId;
      }

      id = R.id.periodLight3;
      ImageButton periodLight3 = (ImageButton) rootView.findViewById(id);
      if (periodLight3 == null) {
        break missingId;
      }

      id = R.id.periodLight4;
      ImageButton periodLight4 = (ImageButton) rootView.findViewById(id);
      if (periodLight4 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = (TextView) rootView.findViewById(id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = (TextView) rootView.findViewById(id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = (TextView) rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned views.
      return new FragmentScoreboardBinding((FrameLayout) rootView, connectStatus1, connectStatus2,
          frameLayout, guestScore, guideline7, homeLabel, homeScore, linearLayout, periodLight1,
          periodLight2, periodLight3, periodLight4, textView8, textView9, time);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
