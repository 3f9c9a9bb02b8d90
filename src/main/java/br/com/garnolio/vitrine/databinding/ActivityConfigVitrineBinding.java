/*
 * Binds the views of a read-only information screen: a ScrollView root with a single back button
 * and eleven text views, seven prefixed txtDevice and four prefixed txtDisplay. There is no save
 * button or input field, so the holder only offers targets for text to be written into. Both
 * inflate overloads lead into bind, which looks up the twelve children in a fixed order. bind
 * either returns a fully populated holder or throws on the first id it cannot find.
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

public final class ActivityConfigVitrineBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view that was handed to bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnBack;

  /**
   * Like every view field, set only in the constructor, so a holder never points at a different
   * view after bind returns.
   */
  @NonNull
  public final TextView txtDeviceAndroidVersion;

  @NonNull
  public final TextView txtDeviceManufacturer;

  @NonNull
  public final TextView txtDeviceModel;

  @NonNull
  public final TextView txtDeviceRefreshRate;

  @NonNull
  public final TextView txtDeviceResolution;

  @NonNull
  public final TextView txtDeviceScreenSize;

  @NonNull
  public final TextView txtDeviceUptime;

  @NonNull
  public final TextView txtDisplayAssinatura;

  @NonNull
  public final TextView txtDisplayDescricao;

  @NonNull
  public final TextView txtDisplayIdEmpresa;

  @NonNull
  public final TextView txtDisplaySerialControlador;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * lookup succeeded; no field can be null.
   */
  private ActivityConfigVitrineBinding(@NonNull ScrollView rootView, @NonNull Button btnBack,
      @NonNull TextView txtDeviceAndroidVersion, @NonNull TextView txtDeviceManufacturer,
      @NonNull TextView txtDeviceModel, @NonNull TextView txtDeviceRefreshRate,
      @NonNull TextView txtDeviceResolution, @NonNull TextView txtDeviceScreenSize,
      @NonNull TextView txtDeviceUptime, @NonNull TextView txtDisplayAssinatura,
      @NonNull TextView txtDisplayDescricao, @NonNull TextView txtDisplayIdEmpresa,
      @NonNull TextView txtDisplaySerialControlador) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.txtDeviceAndroidVersion = txtDeviceAndroidVersion;
    this.txtDeviceManufacturer = txtDeviceManufacturer;
    this.txtDeviceModel = txtDeviceModel;
    this.txtDeviceRefreshRate = txtDeviceRefreshRate;
    this.txtDeviceResolution = txtDeviceResolution;
    this.txtDeviceScreenSize = txtDeviceScreenSize;
    this.txtDeviceUptime = txtDeviceUptime;
    this.txtDisplayAssinatura = txtDisplayAssinatura;
    this.txtDisplayDescricao = txtDisplayDescricao;
    this.txtDisplayIdEmpresa = txtDisplayIdEmpresa;
    this.txtDisplaySerialControlador = txtDisplaySerialControlador;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigVitrineBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigVitrineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added by hand rather than through inflate's attach flag so that root is the
    // ScrollView, which bind needs, instead of the parent; a null parent with attachToParent true
    // throws at addView.
    View root = inflater.inflate(R.layout.activity_config_vitrine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigVitrineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break jumps past the return to the error code below, with id holding whichever id was
    // being looked up at that moment.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // If btnBack and this view were both absent, the message would name only btnBack, because
      // the first null already leaves the block.
      id = R.id.txtDeviceAndroidVersion;
      TextView txtDeviceAndroidVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceAndroidVersion == null) {
        break missingId;
      }

      id = R.id.txtDeviceManufacturer;
      TextView txtDeviceManufacturer = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceManufacturer == null) {
        break missingId;
      }

      id = R.id.txtDeviceModel;
      TextView txtDeviceModel = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceModel == null) {
        break missingId;
      }

      id = R.id.txtDeviceRefreshRate;
      TextView txtDeviceRefreshRate = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceRefreshRate == null) {
        break missingId;
      }

      id = R.id.txtDeviceResolution;
      TextView txtDeviceResolution = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceResolution == null) {
        break missingId;
      }

      id = R.id.txtDeviceScreenSize;
      TextView txtDeviceScreenSize = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceScreenSize == null) {
        break missingId;
      }

      id = R.id.txtDeviceUptime;
      // findChildViewById returns a generic type, so a view with this id that is not a TextView
      // throws ClassCastException on the assignment instead of ending in the missing-view error.
      TextView txtDeviceUptime = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceUptime == null) {
        break missingId;
      }

      id = R.id.txtDisplayAssinatura;
      TextView txtDisplayAssinatura = ViewBindings.findChildViewById(rootView, id);
      if (txtDisplayAssinatura == null) {
        break missingId;
      }

      id = R.id.txtDisplayDescricao;
      TextView txtDisplayDescricao = ViewBindings.findChildViewById(rootView, id);
      if (txtDisplayDescricao == null) {
        break missingId;
      }

      id = R.id.txtDisplayIdEmpresa;
      TextView txtDisplayIdEmpresa = ViewBindings.findChildViewById(rootView, id);
      if (txtDisplayIdEmpresa == null) {
        break missingId;
      }

      id = R.id.txtDisplaySerialControlador;
      TextView txtDisplaySerialControlador = ViewBindings.findChildViewById(rootView, id);
      if (txtDisplaySerialControlador == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view; the cast throws ClassCastException
      // if the root is not a ScrollView.
      return new ActivityConfigVitrineBinding((ScrollView) rootView, btnBack,
          txtDeviceAndroidVersion, txtDeviceManufacturer, txtDeviceModel, txtDeviceRefreshRate,
          txtDeviceResolution, txtDeviceScreenSize, txtDeviceUptime, txtDisplayAssinatura,
          txtDisplayDescricao, txtDisplayIdEmpresa, txtDisplaySerialControlador);
    }
    // For example, if txtDeviceUptime is absent, the message ends with that id's resource name in
    // the package:type/entry form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
