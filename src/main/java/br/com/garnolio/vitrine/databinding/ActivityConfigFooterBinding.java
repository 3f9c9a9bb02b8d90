/*
 * Holds typed references to the views of the activity_config_footer layout: a LinearLayout root,
 * two buttons, four switches, a seek bar with a text view, a palette grid and three preview
 * containers. Callers get an instance either from inflate, which inflates the layout and hands its
 * root to bind, or by calling bind on a view that is already inflated. bind resolves every
 * required id before it calls the constructor, so a returned binding never holds a null view; if
 * any id is absent, no binding is built and an exception names that id.
 */
package br.com.garnolio.vitrine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garnolio.vitrine.R;

public final class ActivityConfigFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final LinearLayout footerPreviewInner;

  @NonNull
  public final FrameLayout footerPreviewRow;

  @NonNull
  public final GridLayout gridPalette;

  @NonNull
  public final LinearLayout previewDock;

  @NonNull
  public final SeekBar sbFooterHeight;

  @NonNull
  public final Switch swFooterDate;

  @NonNull
  public final Switch swFooterEnabled;

  @NonNull
  public final Switch swFooterLogo;

  @NonNull
  public final Switch swFooterTime;

  @NonNull
  public final TextView txtFooterHeight;

  /**
   * Private, so bind is the only path to an instance, and it reaches this only after all twelve
   * child lookups return non-null.
   */
  private ActivityConfigFooterBinding(@NonNull LinearLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnSave, @NonNull LinearLayout footerPreviewInner,
      @NonNull FrameLayout footerPreviewRow, @NonNull GridLayout gridPalette,
      @NonNull LinearLayout previewDock, @NonNull SeekBar sbFooterHeight,
      @NonNull Switch swFooterDate, @NonNull Switch swFooterEnabled, @NonNull Switch swFooterLogo,
      @NonNull Switch swFooterTime, @NonNull TextView txtFooterHeight) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.footerPreviewInner = footerPreviewInner;
    this.footerPreviewRow = footerPreviewRow;
    this.gridPalette = gridPalette;
    this.previewDock = previewDock;
    this.sbFooterHeight = sbFooterHeight;
    this.swFooterDate = swFooterDate;
    this.swFooterEnabled = swFooterEnabled;
    this.swFooterLogo = swFooterLogo;
    this.swFooterTime = swFooterTime;
    this.txtFooterHeight = txtFooterHeight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the root gets no layout params from a container and
    // the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use the parent for layout params without attaching.
    // Attachment then depends only on the caller's flag, and a true flag with a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_config_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigFooterBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so when control leaves the block early it still
    // names the view that was not found.
    int id;
    // Lookups run in the order below, and the first null result breaks out of this labeled block,
    // skipping every later lookup and the constructor. For example, if swFooterEnabled is absent,
    // the first seven views are found, id is set to R.id.swFooterEnabled, that lookup returns
    // null, and the exception names swFooterEnabled; swFooterLogo and later views are never
    // searched.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.footerPreviewInner;
      LinearLayout footerPreviewInner = ViewBindings.findChildViewById(rootView, id);
      if (footerPreviewInner == null) {
        break missingId;
      }

      id = R.id.footerPreviewRow;
      FrameLayout footerPreviewRow = ViewBindings.findChildViewById(rootView, id);
      if (footerPreviewRow == null) {
        break missingId;
      }

      id = R.id.gridPalette;
      GridLayout gridPalette = ViewBindings.findChildViewById(rootView, id);
      if (gridPalette == null) {
        break missingId;
      }

      id = R.id.previewDock;
      LinearLayout previewDock = ViewBindings.findChildViewById(rootView, id);
      if (previewDock == null) {
        break missingId;
      }

      id = R.id.sbFooterHeight;
      SeekBar sbFooterHeight = ViewBindings.findChildViewById(rootView, id);
      if (sbFooterHeight == null) {
        break missingId;
      }

      id = R.id.swFooterDate;
      Switch swFooterDate = ViewBindings.findChildViewById(rootView, id);
      if (swFooterDate == null) {
        break missingId;
      }

      id = R.id.swFooterEnabled;
      Switch swFooterEnabled = ViewBindings.findChildViewById(rootView, id);
      if (swFooterEnabled == null) {
        break missingId;
      }

      id = R.id.swFooterLogo;
      Switch swFooterLogo = ViewBindings.findChildViewById(rootView, id);
      if (swFooterLogo == null) {
        break missingId;
      }

      id = R.id.swFooterTime;
      Switch swFooterTime = ViewBindings.findChildViewById(rootView, id);
      if (swFooterTime == null) {
        break missingId;
      }

      id = R.id.txtFooterHeight;
      TextView txtFooterHeight = ViewBindings.findChildViewById(rootView, id);
      if (txtFooterHeight == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; a root of another type throws
      // ClassCastException here even when every child id resolved.
      return new ActivityConfigFooterBinding((LinearLayout) rootView, btnBack, btnSave,
          footerPreviewInner, footerPreviewRow, gridPalette, previewDock, sbFooterHeight,
          swFooterDate, swFooterEnabled, swFooterLogo, swFooterTime, txtFooterHeight);
    }
    // Reached only after a failed lookup; getResourceName turns the numeric id into its
    // package:type/name form so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
