/*
 * Binds the activation screen's layout to typed fields. inflate builds the view tree from
 * R.layout.activity_activation and passes it to bind, which looks up the button, the code input
 * and its layout, the QR image and the hint text by id. If any of these views is absent, bind
 * throws at once. The root must be a LinearLayout, because bind casts it to one.
 */
package br.com.garnolio.vitrine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garnolio.vitrine.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityActivationBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as the LinearLayout that bind cast it to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnActivate;

  @NonNull
  public final TextInputEditText edtCode;

  @NonNull
  public final ImageView imgQr;

  @NonNull
  public final TextInputLayout tilCode;

  @NonNull
  public final TextView txtQrHint;

  private ActivityActivationBinding(@NonNull LinearLayout rootView, @NonNull Button btnActivate,
      @NonNull TextInputEditText edtCode, @NonNull ImageView imgQr,
      @NonNull TextInputLayout tilCode, @NonNull TextView txtQrHint) {
    this.rootView = rootView;
    this.btnActivate = btnActivate;
    this.edtCode = edtCode;
    this.imgQr = imgQr;
    this.tilCode = tilCode;
    this.txtQrHint = txtQrHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActivationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToParent false and added by hand below, so a null parent is
    // allowed only when attachToParent is false; true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_activation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActivationBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, so a failed lookup breaks out of this labelled block
    // with the failing id still set for the error message.
    missingId: {
      id = R.id.btnActivate;
      Button btnActivate = ViewBindings.findChildViewById(rootView, id);
      if (btnActivate == null) {
        break missingId;
      }

      id = R.id.edtCode;
      TextInputEditText edtCode = ViewBindings.findChildViewById(rootView, id);
      if (edtCode == null) {
        break missingId;
      }

      id = R.id.imgQr;
      ImageView imgQr = ViewBindings.findChildViewById(rootView, id);
      if (imgQr == null) {
        break missingId;
      }

      id = R.id.tilCode;
      TextInputLayout tilCode = ViewBindings.findChildViewById(rootView, id);
      if (tilCode == null) {
        break missingId;
      }

      id = R.id.txtQrHint;
      TextView txtQrHint = ViewBindings.findChildViewById(rootView, id);
      if (txtQrHint == null) {
        break missingId;
      }

      // Reached only when all five views were found; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ActivityActivationBinding((LinearLayout) rootView, btnActivate, edtCode, imgQr,
          tilCode, txtQrHint);
    }
    // getResourceName turns the failing numeric id into a name of the form package:id/entry for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
