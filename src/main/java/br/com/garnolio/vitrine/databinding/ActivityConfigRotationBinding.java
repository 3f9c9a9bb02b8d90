/*
 * Binds the activity_config_rotation layout, a ScrollView root with two buttons and one switch, to
 * typed fields. inflate inflates the layout and passes its root to bind. bind finds btnBack,
 * btnSave and swRotate90 in that order, and it returns a binding only if all three exist;
 * otherwise it throws naming the first missing one.
 */
package br.com.garnolio.vitrine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garnolio.vitrine.R;

public final class ActivityConfigRotationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Switch swRotate90;

  private ActivityConfigRotationBinding(@NonNull ScrollView rootView, @NonNull Button btnBack,
      @NonNull Button btnSave, @NonNull Switch swRotate90) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.swRotate90 = swRotate90;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigRotationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigRotationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root to parent only when attachToParent is true,
    // so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_config_rotation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigRotationBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still set to that view, so a layout lacking swRotate90
    // finds both buttons and then reports swRotate90.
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

      id = R.id.swRotate90;
      Switch swRotate90 = ViewBindings.findChildViewById(rootView, id);
      if (swRotate90 == null) {
        break missingId;
      }

      // Requires a ScrollView root; another type throws ClassCastException.
      return new ActivityConfigRotationBinding((ScrollView) rootView, btnBack, btnSave, swRotate90);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
