/*
 * Wraps an inflated fragment_matchhistoryitem_list layout: a ConstraintLayout root with home and
 * guest title TextViews, a LinearLayout header, a RecyclerView list and an android.widget Toolbar.
 * Either inflate method ends in bind, which resolves every child by id before building the
 * binding. If any child is absent, bind throws instead of returning a partly filled object. The
 * Toolbar is the platform widget, not the androidx one, so the layout must declare that same class
 * for the assignment in bind to succeed.
 */
package com.gartarex.scoreclock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.gartarex.scoreclock.R;

public final class FragmentMatchhistoryitemListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView guestTitle;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final TextView homeTitle;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final Toolbar toolbar;

  private FragmentMatchhistoryitemListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView guestTitle, @NonNull LinearLayout header, @NonNull TextView homeTitle,
      @NonNull RecyclerView list, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.guestTitle = guestTitle;
    this.header = header;
    this.homeTitle = homeTitle;
    this.list = list;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMatchhistoryitemListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root neither receives parent layout parameters nor gets
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMatchhistoryitemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so layout parameters can be built for the root. attachToRoot stays
    // false, and attaching happens below instead.
    View root = inflater.inflate(R.layout.fragment_matchhistoryitem_list, parent, false);
    // parent has to be non-null on this path, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMatchhistoryitemListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // The lookups run in a fixed order, and id always holds the one being tried. A break therefore
    // reports the earliest missing view, for example R.id.list when only the RecyclerView is
    // absent.
    missingId: {
      id = R.id.guestTitle;
      TextView guestTitle = rootView.findViewById(id);
      if (guestTitle == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.homeTitle;
      TextView homeTitle = rootView.findViewById(id);
      if (homeTitle == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Runs only if none of the five lookups broke out. Casting the root to ConstraintLayout
      // fails with ClassCastException for any other root type.
      return new FragmentMatchhistoryitemListBinding((ConstraintLayout) rootView, guestTitle, header,
          homeTitle, list, toolbar);
    }
    // Turns the failing numeric id into its resource name so the message identifies which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
