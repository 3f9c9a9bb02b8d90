/*
 * Binds the activity_config_menu_launcher layout, a ScrollView root with five buttons and four
 * text views, to typed fields. inflate produces the view tree and passes its root to bind, and
 * bind can also be called on a view that is already inflated. bind searches the buttons first and
 * then the text views, one id at a time. It builds the binding only when all nine are present;
 * otherwise it throws with the resource name of the first one missing.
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

public final class ActivityConfigMenuLauncherBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnOpcoesLauncher;

  @NonNull
  public final Button btnPermBattery;

  @NonNull
  public final Button btnPermCamera;

  @NonNull
  public final Button btnPermInstallApk;

  @NonNull
  public final TextView txtBatteryExp;

  @NonNull
  public final TextView txtCameraExp;

  @NonNull
  public final TextView txtInstallApkExp;

  @NonNull
  public final TextView txtLauncherExp;

  /**
   * Private, so bind is the only caller, and it passes only views that its lookups found.
   */
  private ActivityConfigMenuLauncherBinding(@NonNull ScrollView rootView, @NonNull Button btnBack,
      @NonNull Button btnOpcoesLauncher, @NonNull Button btnPermBattery,
      @NonNull Button btnPermCamera, @NonNull Button btnPermInstallApk,
      @NonNull TextView txtBatteryExp, @NonNull TextView txtCameraExp,
      @NonNull TextView txtInstallApkExp, @NonNull TextView txtLauncherExp) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnOpcoesLauncher = btnOpcoesLauncher;
    this.btnPermBattery = btnPermBattery;
    this.btnPermCamera = btnPermCamera;
    this.btnPermInstallApk = btnPermInstallApk;
    this.txtBatteryExp = txtBatteryExp;
    this.txtCameraExp = txtCameraExp;
    this.txtInstallApkExp = txtInstallApkExp;
    this.txtLauncherExp = txtLauncherExp;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigMenuLauncherBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left unattached and receives no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigMenuLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows parent for layout params; addView runs when attachToParent is true
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_config_menu_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigMenuLauncherBinding bind(@NonNull View rootView) {
    // Always equals the id most recently searched, which is what the error message uses once the
    // block is left.
    int id;
    // The lookup order is fixed: btnBack, btnOpcoesLauncher, btnPermBattery, btnPermCamera,
    // btnPermInstallApk, then txtBatteryExp, txtCameraExp, txtInstallApkExp, txtLauncherExp. If
    // txtCameraExp is missing, the five buttons and txtBatteryExp are found, id is set to
    // R.id.txtCameraExp, the null result breaks out, and the last two text views are never
    // searched.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnOpcoesLauncher;
      Button btnOpcoesLauncher = ViewBindings.findChildViewById(rootView, id);
      if (btnOpcoesLauncher == null) {
        break missingId;
      }

      id = R.id.btnPermBattery;
      Button btnPermBattery = ViewBindings.findChildViewById(rootView, id);
      if (btnPermBattery == null) {
        break missingId;
      }

      id = R.id.btnPermCamera;
      Button btnPermCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnPermCamera == null) {
        break missingId;
      }

      id = R.id.btnPermInstallApk;
      Button btnPermInstallApk = ViewBindings.findChildViewById(rootView, id);
      if (btnPermInstallApk == null) {
        break missingId;
      }

      id = R.id.txtBatteryExp;
      TextView txtBatteryExp = ViewBindings.findChildViewById(rootView, id);
      if (txtBatteryExp == null) {
        break missingId;
      }

      id = R.id.txtCameraExp;
      TextView txtCameraExp = ViewBindings.findChildViewById(rootView, id);
      if (txtCameraExp == null) {
        break missingId;
      }

      id = R.id.txtInstallApkExp;
      TextView txtInstallApkExp = ViewBindings.findChildViewById(rootView, id);
      if (txtInstallApkExp == null) {
        break missingId;
      }

      id = R.id.txtLauncherExp;
      TextView txtLauncherExp = ViewBindings.findChildViewById(rootView, id);
      if (txtLauncherExp == null) {
        break missingId;
      }

      // Assumes the layout root is a ScrollView; any other type throws ClassCastException here
      // after all lookups succeed.
      return new ActivityConfigMenuLauncherBinding((ScrollView) rootView, btnBack,
          btnOpcoesLauncher, btnPermBattery, btnPermCamera, btnPermInstallApk, txtBatteryExp,
          txtCameraExp, txtInstallApkExp, txtLauncherExp);
    }
    // Only reached on a failed lookup; getResourceName gives the package:type/name form of id for
    // the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
