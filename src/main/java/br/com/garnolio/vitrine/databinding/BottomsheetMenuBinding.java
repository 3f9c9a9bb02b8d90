/*
 * Binds the bottomsheet_menu layout, whose root is a ScrollView, to typed references for its
 * button, chip, two grids and eight text views. Inflation takes the same steps as the other
 * holders: inflate without attaching, optionally add the root to the parent, then bind. bind
 * resolves twelve IDs in a fixed order below the root and either returns a complete holder or
 * throws a NullPointerException naming the first ID not found. A view of the wrong class at any of
 * these IDs throws ClassCastException instead.
 */
package br.com.garnolio.vitrine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garnolio.vitrine.R;

import com.google.android.material.chip.Chip;

public final class BottomsheetMenuBinding implements ViewBinding {
  /**
   * Typed as ScrollView, so the layout's root must be a ScrollView; it is the only view here that
   * is not found by an ID lookup.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnConfig;

  @NonNull
  public final Chip chipOnline;

  /**
   * gridFooter and gridInfo are both GridLayout, so the constructor would not catch them swapped;
   * only bind's use of their own IDs keeps them apart.
   */
  @NonNull
  public final GridLayout gridFooter;

  @NonNull
  public final GridLayout gridInfo;

  @NonNull
  public final TextView txtAppVersion;

  @NonNull
  public final TextView txtAssinaturaTipo;

  @NonNull
  public final TextView txtInstallCode;

  @NonNull
  public final TextView txtIpLan;

  @NonNull
  public final TextView txtMemory;

  @NonNull
  public final TextView txtOsVersion;

  @NonNull
  public final TextView txtResolution;

  @NonNull
  public final TextView txtStorage;

  /**
   * Private; only bind calls it, once every view has been found.
   */
  private BottomsheetMenuBinding(@NonNull ScrollView rootView, @NonNull Button btnConfig,
      @NonNull Chip chipOnline, @NonNull GridLayout gridFooter, @NonNull GridLayout gridInfo,
      @NonNull TextView txtAppVersion, @NonNull TextView txtAssinaturaTipo,
      @NonNull TextView txtInstallCode, @NonNull TextView txtIpLan, @NonNull TextView txtMemory,
      @NonNull TextView txtOsVersion, @NonNull TextView txtResolution,
      @NonNull TextView txtStorage) {
    this.rootView = rootView;
    this.btnConfig = btnConfig;
    this.chipOnline = chipOnline;
    this.gridFooter = gridFooter;
    this.gridInfo = gridInfo;
    this.txtAppVersion = txtAppVersion;
    this.txtAssinaturaTipo = txtAssinaturaTipo;
    this.txtInstallCode = txtInstallCode;
    this.txtIpLan = txtIpLan;
    this.txtMemory = txtMemory;
    this.txtOsVersion = txtOsVersion;
    this.txtResolution = txtResolution;
    this.txtStorage = txtStorage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's LayoutParams; passing false keeps the
    // returned view the ScrollView root that bind expects.
    View root = inflater.inflate(R.layout.bottomsheet_menu, parent, false);
    // attachToParent true needs a non-null parent, or addView throws before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first failed lookup breaks out of this block with id still holding that ID; a pass in
    // which every lookup succeeds returns from inside the block.
    missingId: {
      id = R.id.btnConfig;
      Button btnConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnConfig == null) {
        break missingId;
      }

      id = R.id.chipOnline;
      Chip chipOnline = ViewBindings.findChildViewById(rootView, id);
      if (chipOnline == null) {
        break missingId;
      }

      id = R.id.gridFooter;
      GridLayout gridFooter = ViewBindings.findChildViewById(rootView, id);
      if (gridFooter == null) {
        break missingId;
      }

      id = R.id.gridInfo;
      GridLayout gridInfo = ViewBindings.findChildViewById(rootView, id);
      if (gridInfo == null) {
        break missingId;
      }

      id = R.id.txtAppVersion;
      TextView txtAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtAppVersion == null) {
        break missingId;
      }

      id = R.id.txtAssinaturaTipo;
      TextView txtAssinaturaTipo = ViewBindings.findChildViewById(rootView, id);
      if (txtAssinaturaTipo == null) {
        break missingId;
      }

      id = R.id.txtInstallCode;
      TextView txtInstallCode = ViewBindings.findChildViewById(rootView, id);
      if (txtInstallCode == null) {
        break missingId;
      }

      id = R.id.txtIpLan;
      TextView txtIpLan = ViewBindings.findChildViewById(rootView, id);
      if (txtIpLan == null) {
        break missingId;
      }

      id = R.id.txtMemory;
      TextView txtMemory = ViewBindings.findChildViewById(rootView, id);
      if (txtMemory == null) {
        break missingId;
      }

      id = R.id.txtOsVersion;
      TextView txtOsVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtOsVersion == null) {
        break missingId;
      }

      id = R.id.txtResolution;
      TextView txtResolution = ViewBindings.findChildViewById(rootView, id);
      if (txtResolution == null) {
        break missingId;
      }

      id = R.id.txtStorage;
      TextView txtStorage = ViewBindings.findChildViewById(rootView, id);
      if (txtStorage == null) {
        break missingId;
      }

      // All twelve lookups succeeded; the cast throws ClassCastException if the root is not a
      // ScrollView.
      return new BottomsheetMenuBinding((ScrollView) rootView, btnConfig, chipOnline, gridFooter,
          gridInfo, txtAppVersion, txtAssinaturaTipo, txtInstallCode, txtIpLan, txtMemory,
          txtOsVersion, txtResolution, txtStorage);
    }
    // For example, if txtIpLan is absent, the seven lookups before it pass, id holds
    // R.id.txtIpLan, and getResourceName supplies its name for the message; the four IDs after it
    // are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
