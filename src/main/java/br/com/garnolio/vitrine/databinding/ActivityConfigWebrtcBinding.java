/*
 * Binds the views of a settings screen named for WebRTC, whose root is a ScrollView holding back
 * and save buttons. It also holds a text field for a signal URL, a camera spinner and an on/off
 * switch. The inflate overloads create the view tree and hand it to bind, which resolves the five
 * children by id. bind returns a holder whose public fields the screen reads and writes; any
 * missing child ends in a NullPointerException naming its resource.
 */
package br.com.garnolio.vitrine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garnolio.vitrine.R;

public final class ActivityConfigWebrtcBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText edtSignalUrl;

  @NonNull
  public final Spinner spCamera;

  /**
   * Typed as android.widget.Switch, so the layout must use that class for this id or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Switch swWebrtcEnabled;

  private ActivityConfigWebrtcBinding(@NonNull ScrollView rootView, @NonNull Button btnBack,
      @NonNull Button btnSave, @NonNull EditText edtSignalUrl, @NonNull Spinner spCamera,
      @NonNull Switch swWebrtcEnabled) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.edtSignalUrl = edtSignalUrl;
    this.spCamera = spCamera;
    this.swWebrtcEnabled = swWebrtcEnabled;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigWebrtcBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigWebrtcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping the attach flag false makes root the inflated ScrollView, while a non-null parent
    // still supplies layout params; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_config_webrtc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigWebrtcBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order with id updated before each, so a break leaves id naming the
    // first view that could not be found.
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

      id = R.id.edtSignalUrl;
      EditText edtSignalUrl = ViewBindings.findChildViewById(rootView, id);
      if (edtSignalUrl == null) {
        break missingId;
      }

      id = R.id.spCamera;
      // The generic return of findChildViewById is cast on assignment, so a view with this id that
      // is not a Spinner throws ClassCastException here.
      Spinner spCamera = ViewBindings.findChildViewById(rootView, id);
      if (spCamera == null) {
        break missingId;
      }

      id = R.id.swWebrtcEnabled;
      Switch swWebrtcEnabled = ViewBindings.findChildViewById(rootView, id);
      if (swWebrtcEnabled == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a ScrollView.
      return new ActivityConfigWebrtcBinding((ScrollView) rootView, btnBack, btnSave, edtSignalUrl,
          spCamera, swWebrtcEnabled);
    }
    // The resource name, not the raw number, goes into the message, so the failing view can be
    // found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
