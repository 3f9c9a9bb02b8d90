/*
 * Binds the activity_config_mqtt layout to typed fields: a ScrollView root with two buttons, a
 * seek bar and a text view. inflate inflates the layout and hands its root to bind. bind looks up
 * btnBack, btnSave, sbMqttPassiveMinutes and txtMqttPassiveMinutes in that order, and it either
 * returns a binding with every view set or throws at the first id it cannot find.
 */
package br.com.garnolio.vitrine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garnolio.vitrine.R;

public final class ActivityConfigMqttBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final SeekBar sbMqttPassiveMinutes;

  @NonNull
  public final TextView txtMqttPassiveMinutes;

  private ActivityConfigMqttBinding(@NonNull ScrollView rootView, @NonNull Button btnBack,
      @NonNull Button btnSave, @NonNull SeekBar sbMqttPassiveMinutes,
      @NonNull TextView txtMqttPassiveMinutes) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.sbMqttPassiveMinutes = sbMqttPassiveMinutes;
    this.txtMqttPassiveMinutes = txtMqttPassiveMinutes;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigMqttBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller must add the returned root to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigMqttBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root; parent receives it only through addView when the flag
    // is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_config_mqtt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigMqttBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup leaves the block with id set to the failing view. For example, a layout
    // without sbMqttPassiveMinutes finds both buttons, then stops and reports
    // sbMqttPassiveMinutes, and txtMqttPassiveMinutes is never searched.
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

      id = R.id.sbMqttPassiveMinutes;
      SeekBar sbMqttPassiveMinutes = ViewBindings.findChildViewById(rootView, id);
      if (sbMqttPassiveMinutes == null) {
        break missingId;
      }

      id = R.id.txtMqttPassiveMinutes;
      TextView txtMqttPassiveMinutes = ViewBindings.findChildViewById(rootView, id);
      if (txtMqttPassiveMinutes == null) {
        break missingId;
      }

      // The cast needs the root to be a ScrollView, or it throws ClassCastException.
      return new ActivityConfigMqttBinding((ScrollView) rootView, btnBack, btnSave,
          sbMqttPassiveMinutes, txtMqttPassiveMinutes);
    }
    // getResourceName converts the numeric id into its package:type/name form, so the exception
    // names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
