/*
 * Wraps an inflated fragment_matchhistoryitem layout: a LinearLayout root holding a name, a reason
 * and a trophy TextView for each of the home and guest sides. Both inflate methods end in bind,
 * and a view inflated elsewhere can be passed to bind directly. bind looks up each child by id and
 * either returns a complete binding or throws. A returned instance therefore never has a null
 * field, and its fields keep pointing at the same views for as long as the instance is used.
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

public final class FragmentMatchhistoryitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView guestName;

  @NonNull
  public final TextView guestReason;

  @NonNull
  public final TextView guestTrophy;

  @NonNull
  public final TextView homeName;

  @NonNull
  public final TextView homeReason;

  @NonNull
  public final TextView homeTrophy;

  private FragmentMatchhistoryitemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView guestName, @NonNull TextView guestReason, @NonNull TextView guestTrophy,
      @NonNull TextView homeName, @NonNull TextView homeReason, @NonNull TextView homeTrophy) {
    this.rootView = rootView;
    this.guestName = guestName;
    this.guestReason = guestReason;
    this.guestTrophy = guestTrophy;
    this.homeName = homeName;
    this.homeReason = homeReason;
    this.homeTrophy = homeTrophy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMatchhistoryitemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a parent and is not added
    // to any view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMatchhistoryitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters for the
    // root from that parent without adding it. Attaching is then done by the separate addView
    // below.
    View root = inflater.inflate(R.layout.fragment_matchhistoryitem, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMatchhistoryitemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // Each step sets id before searching, so breaking out leaves id on the first view not found.
    // For example, if guestName and guestReason exist but guestTrophy does not, id ends as
    // R.id.guestTrophy and the home views are never searched.
    missingId: {
      id = R.id.guestName;
      TextView guestName = rootView.findViewById(id);
      if (guestName == null) {
        break missingId;
      }

      id = R.id.guestReason;
      TextView guestReason = rootView.findViewById(id);
      if (guestReason == null) {
        break missingId;
      }

      id = R.id.guestTrophy;
      TextView guestTrophy = rootView.findViewById(id);
      if (guestTrophy == null) {
        break missingId;
      }

      id = R.id.homeName;
      TextView homeName = rootView.findViewById(id);
      if (homeName == null) {
        break missingId;
      }

      id = R.id.homeReason;
      TextView homeReason = rootView.findViewById(id);
      if (homeReason == null) {
        break missingId;
      }

      id = R.id.homeTrophy;
      TextView homeTrophy = rootView.findViewById(id);
      if (homeTrophy == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The cast throws ClassCastException if the root
      // view is not a LinearLayout.
      return new FragmentMatchhistoryitemBinding((LinearLayout) rootView, guestName, guestReason,
          guestTrophy, homeName, homeReason, homeTrophy);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
