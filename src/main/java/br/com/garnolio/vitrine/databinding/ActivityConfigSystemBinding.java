/*
 * Binds the activity_config_system layout, a ScrollView root with two buttons and a text view, to
 * typed fields. inflate inflates the layout and passes its root to bind. bind looks up btnBack,
 * btnClearCode and txtInstallCode in that order, and either returns a binding holding all three or
 * throws with the resource name of the first one absent.
 */
package br.com.garnolio.vitrine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garnolio.vitrine.R;

public final class ActivityConfigSystemBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnClearCode;

  @NonNull
  public final TextView txtInstallCode;

  private ActivityConfigSystemBinding(@NonNull ScrollView rootView, @NonNull Button btnBack,
      @NonNull Button btnClearCode, @NonNull TextView txtInstallCode) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClearCode = btnClearCode;
    this.txtInstallCode = txtInstallCode;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigSystemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_config_system, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Callers that already hold an inflated view can call bind directly; this path only adds
    // inflation and optional attachment, and attachment needs a non-null parent.
    return bind(root);
  }

  @NonNull
  public static ActivityConfigSystemBinding bind(@NonNull View rootView) {
    int id;
    // The first missing view ends the lookups; id keeps its value, so if btnClearCode is absent
    // the message names btnClearCode and txtInstallCode is never searched.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnClearCode;
      Button btnClearCode = ViewBindings.findChildViewById(rootView, id);
      if (btnClearCode == null) {
        break missingId;
      }

      id = R.id.txtInstallCode;
      TextView txtInstallCode = ViewBindings.findChildViewById(rootView, id);
      if (txtInstallCode == null) {
        break missingId;
      }

      // The cast assumes a ScrollView root and throws ClassCastException for any other type.
      return new ActivityConfigSystemBinding((ScrollView) rootView, btnBack, btnClearCode,
          txtInstallCode);
    }
    // Reached only after a failed lookup; converts id to its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
