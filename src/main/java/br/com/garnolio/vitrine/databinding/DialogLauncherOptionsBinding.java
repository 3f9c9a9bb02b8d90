/*
 * Gives typed access to the launcher-options dialog layout. Both inflate overloads build the view
 * tree and hand its root to bind. bind looks up six MaterialButtons by id and stores them,
 * together with the ScrollView root, in final fields. An instance therefore exists only when every
 * button was found; otherwise bind throws a NullPointerException that names the first id it could
 * not find.
 */
package br.com.garnolio.vitrine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garnolio.vitrine.R;

import com.google.android.material.button.MaterialButton;

public final class DialogLauncherOptionsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(), which narrows ViewBinding's View return type to
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnLauncherOptAppInfo;

  @NonNull
  public final MaterialButton btnLauncherOptEnableOnly;

  @NonNull
  public final MaterialButton btnLauncherOptHelp;

  @NonNull
  public final MaterialButton btnLauncherOptRecommended;

  @NonNull
  public final MaterialButton btnLauncherOptSettings;

  @NonNull
  public final MaterialButton btnLauncherOptSystemChooser;

  private DialogLauncherOptionsBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnLauncherOptAppInfo,
      @NonNull MaterialButton btnLauncherOptEnableOnly, @NonNull MaterialButton btnLauncherOptHelp,
      @NonNull MaterialButton btnLauncherOptRecommended,
      @NonNull MaterialButton btnLauncherOptSettings,
      @NonNull MaterialButton btnLauncherOptSystemChooser) {
    this.rootView = rootView;
    this.btnLauncherOptAppInfo = btnLauncherOptAppInfo;
    this.btnLauncherOptEnableOnly = btnLauncherOptEnableOnly;
    this.btnLauncherOptHelp = btnLauncherOptHelp;
    this.btnLauncherOptRecommended = btnLauncherOptRecommended;
    this.btnLauncherOptSettings = btnLauncherOptSettings;
    this.btnLauncherOptSystemChooser = btnLauncherOptSystemChooser;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLauncherOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout_ attributes have no container to build layout
    // params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLauncherOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params. Attaching
    // by hand below keeps bind receiving this layout's root, not the parent that an attaching
    // inflate would return.
    View root = inflater.inflate(R.layout.dialog_launcher_options, parent, false);
    // If attachToParent is true and parent is null, this fails with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLauncherOptionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so a break leaves id holding the id of the view that was
    // missing. The lookups run in field order, so only the first missing id is reported.
    missingId: {
      id = R.id.btnLauncherOptAppInfo;
      MaterialButton btnLauncherOptAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnLauncherOptAppInfo == null) {
        break missingId;
      }

      id = R.id.btnLauncherOptEnableOnly;
      MaterialButton btnLauncherOptEnableOnly = ViewBindings.findChildViewById(rootView, id);
      if (btnLauncherOptEnableOnly == null) {
        break missingId;
      }

      id = R.id.btnLauncherOptHelp;
      MaterialButton btnLauncherOptHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnLauncherOptHelp == null) {
        break missingId;
      }

      id = R.id.btnLauncherOptRecommended;
      MaterialButton btnLauncherOptRecommended = ViewBindings.findChildViewById(rootView, id);
      if (btnLauncherOptRecommended == null) {
        break missingId;
      }

      id = R.id.btnLauncherOptSettings;
      MaterialButton btnLauncherOptSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnLauncherOptSettings == null) {
        break missingId;
      }

      id = R.id.btnLauncherOptSystemChooser;
      MaterialButton btnLauncherOptSystemChooser = ViewBindings.findChildViewById(rootView, id);
      if (btnLauncherOptSystemChooser == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a ScrollView.
      return new DialogLauncherOptionsBinding((ScrollView) rootView, btnLauncherOptAppInfo,
          btnLauncherOptEnableOnly, btnLauncherOptHelp, btnLauncherOptRecommended,
          btnLauncherOptSettings, btnLauncherOptSystemChooser);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable resource
    // name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
