/*
 * Binds the energy settings layout to typed fields under a ScrollView root. The fields are an
 * enabled switch, two seek bars each paired with a text view, and save and back buttons. inflate
 * builds the tree from R.layout.activity_config_energy and hands it to bind. bind resolves each
 * view by id in turn and throws a NullPointerException naming the first id it cannot find.
 */
package br.com.garnolio.vitrine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garnolio.vitrine.R;

public final class ActivityConfigEnergyBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final SeekBar sbEnter;

  @NonNull
  public final SeekBar sbExit;

  /**
   * Typed as the platform android.widget.Switch, so a view of another class at this id makes bind
   * throw ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final Switch swEnergyEnabled;

  @NonNull
  public final TextView txtEnterValue;

  @NonNull
  public final TextView txtExitValue;

  private ActivityConfigEnergyBinding(@NonNull ScrollView rootView, @NonNull Button btnBack,
      @NonNull Button btnSave, @NonNull SeekBar sbEnter, @NonNull SeekBar sbExit,
      @NonNull Switch swEnergyEnabled, @NonNull TextView txtEnterValue,
      @NonNull TextView txtExitValue) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.sbEnter = sbEnter;
    this.sbExit = sbExit;
    this.swEnergyEnabled = swEnergyEnabled;
    this.txtEnterValue = txtEnterValue;
    this.txtExitValue = txtExitValue;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigEnergyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigEnergyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_config_energy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigEnergyBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out here with id set to that view, skipping construction and falling
    // through to the throw below.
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

      id = R.id.sbEnter;
      SeekBar sbEnter = ViewBindings.findChildViewById(rootView, id);
      if (sbEnter == null) {
        break missingId;
      }

      id = R.id.sbExit;
      SeekBar sbExit = ViewBindings.findChildViewById(rootView, id);
      if (sbExit == null) {
        break missingId;
      }

      id = R.id.swEnergyEnabled;
      Switch swEnergyEnabled = ViewBindings.findChildViewById(rootView, id);
      if (swEnergyEnabled == null) {
        break missingId;
      }

      id = R.id.txtEnterValue;
      TextView txtEnterValue = ViewBindings.findChildViewById(rootView, id);
      if (txtEnterValue == null) {
        break missingId;
      }

      id = R.id.txtExitValue;
      TextView txtExitValue = ViewBindings.findChildViewById(rootView, id);
      if (txtExitValue == null) {
        break missingId;
      }

      // Reached only with all seven views found; the cast throws ClassCastException if the root is
      // not a ScrollView.
      return new ActivityConfigEnergyBinding((ScrollView) rootView, btnBack, btnSave, sbEnter,
          sbExit, swEnergyEnabled, txtEnterValue, txtExitValue);
    }
    // The failing numeric id is turned into its resource name, e.g. one ending in id/sbExit, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
