/*
 * Holds typed references to the views of the activity_dash layout, so callers can use fields
 * instead of findViewById. inflate builds the layout, optionally attaches it to a parent, and
 * hands the root to bind. bind looks up each view id in a fixed order and either builds an
 * instance from all of them or throws when one is absent. All fields are final and set once in the
 * private constructor, so a binding always refers to the view tree it was bound to.
 */
package com.de.evdash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.de.evdash.R;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityDashBinding implements ViewBinding {
  /**
   * The layout root must be a ConstraintLayout, because bind casts the given view to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btry1;

  @NonNull
  public final ImageView btry2;

  @NonNull
  public final ImageView btryprcntg;

  @NonNull
  public final ImageView charge1;

  @NonNull
  public final ImageView charge2;

  /**
   * The debug_text id maps to the camel-cased field debugText.
   */
  @NonNull
  public final TextInputEditText debugText;

  @NonNull
  public final TextView estimrange;

  @NonNull
  public final TextView estimrangelabel;

  @NonNull
  public final TextView msglabel;

  @NonNull
  public final TextView prodctlabel;

  @NonNull
  public final TextView showbtryprcntg;

  @NonNull
  public final TextView showbtryprcntg1;

  @NonNull
  public final TextView showbtryprcntg2;

  @NonNull
  public final TextView showspeed;

  @NonNull
  public final TextView showtemp1;

  @NonNull
  public final TextView showtemp2;

  /**
   * Private, so instances come only from bind, which has already checked that no argument is null.
   */
  private ActivityDashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btry1,
      @NonNull ImageView btry2, @NonNull ImageView btryprcntg, @NonNull ImageView charge1,
      @NonNull ImageView charge2, @NonNull TextInputEditText debugText, @NonNull TextView estimrange,
      @NonNull TextView estimrangelabel, @NonNull TextView msglabel, @NonNull TextView prodctlabel,
      @NonNull TextView showbtryprcntg, @NonNull TextView showbtryprcntg1,
      @NonNull TextView showbtryprcntg2, @NonNull TextView showspeed, @NonNull TextView showtemp1,
      @NonNull TextView showtemp2) {
    this.rootView = rootView;
    this.btry1 = btry1;
    this.btry2 = btry2;
    this.btryprcntg = btryprcntg;
    this.charge1 = charge1;
    this.charge2 = charge2;
    this.debugText = debugText;
    this.estimrange = estimrange;
    this.estimrangelabel = estimrangelabel;
    this.msglabel = msglabel;
    this.prodctlabel = prodctlabel;
    this.showbtryprcntg = showbtryprcntg;
    this.showbtryprcntg1 = showbtryprcntg1;
    this.showbtryprcntg2 = showbtryprcntg2;
    this.showspeed = showspeed;
    this.showtemp1 = showtemp1;
    this.showtemp2 = showtemp2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view by hand, so bind receives the inflated
    // root rather than the parent that an attaching inflate returns. When attachToParent is true,
    // parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.activity_dash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores the id before searching, so when a lookup fails the break leaves that id in
    // id and skips the return. Only the first missing view in this order is reported.
    missingId: {
      id = R.id.btry1;
      ImageView btry1 = ViewBindings.findChildViewById(rootView, id);
      if (btry1 == null) {
        break missingId;
      }

      id = R.id.btry2;
      ImageView btry2 = ViewBindings.findChildViewById(rootView, id);
      if (btry2 == null) {
        break missingId;
      }

      id = R.id.btryprcntg;
      ImageView btryprcntg = ViewBindings.findChildViewById(rootView, id);
      if (btryprcntg == null) {
        break missingId;
      }

      id = R.id.charge1;
      ImageView charge1 = ViewBindings.findChildViewById(rootView, id);
      if (charge1 == null) {
        break missingId;
      }

      id = R.id.charge2;
      ImageView charge2 = ViewBindings.findChildViewById(rootView, id);
      if (charge2 == null) {
        break missingId;
      }

      id = R.id.debug_text;
      TextInputEditText debugText = ViewBindings.findChildViewById(rootView, id);
      if (debugText == null) {
        break missingId;
      }

      id = R.id.estimrange;
      TextView estimrange = ViewBindings.findChildViewById(rootView, id);
      if (estimrange == null) {
        break missingId;
      }

      id = R.id.estimrangelabel;
      TextView estimrangelabel = ViewBindings.findChildViewById(rootView, id);
      if (estimrangelabel == null) {
        break missingId;
      }

      id = R.id.msglabel;
      TextView msglabel = ViewBindings.findChildViewById(rootView, id);
      if (msglabel == null) {
        break missingId;
      }

      id = R.id.prodctlabel;
      TextView prodctlabel = ViewBindings.findChildViewById(rootView, id);
      if (prodctlabel == null) {
        break missingId;
      }

      id = R.id.showbtryprcntg;
      TextView showbtryprcntg = ViewBindings.findChildViewById(rootView, id);
      if (showbtryprcntg == null) {
        break missingId;
      }

      id = R.id.showbtryprcntg1;
      TextView showbtryprcntg1 = ViewBindings.findChildViewById(rootView, id);
      if (showbtryprcntg1 == null) {
        break missingId;
      }

      id = R.id.showbtryprcntg2;
      TextView showbtryprcntg2 = ViewBindings.findChildViewById(rootView, id);
      if (showbtryprcntg2 == null) {
        break missingId;
      }

      id = R.id.showspeed;
      TextView showspeed = ViewBindings.findChildViewById(rootView, id);
      if (showspeed == null) {
        break missingId;
      }

      id = R.id.showtemp1;
      TextView showtemp1 = ViewBindings.findChildViewById(rootView, id);
      if (showtemp1 == null) {
        break missingId;
      }

      id = R.id.showtemp2;
      TextView showtemp2 = ViewBindings.findChildViewById(rootView, id);
      if (showtemp2 == null) {
        break missingId;
      }

      // Reached only when all 16 child views were found; the cast fails with ClassCastException if
      // the root is not a ConstraintLayout.
      return new ActivityDashBinding((ConstraintLayout) rootView, btry1, btry2, btryprcntg, charge1,
          charge2, debugText, estimrange, estimrangelabel, msglabel, prodctlabel, showbtryprcntg,
          showbtryprcntg1, showbtryprcntg2, showspeed, showtemp1, showtemp2);
    }
    // getResourceName returns the full package:type/entry name of the missing id, for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view raises an exception, so a binding with a null field is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
