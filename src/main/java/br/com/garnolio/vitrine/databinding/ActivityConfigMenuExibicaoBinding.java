/*
 * Binds the activity_config_menu_exibicao layout, a ScrollView root holding four buttons, to typed
 * fields. inflate produces the view tree and passes its root to bind. bind finds btnBack,
 * btnEnergia, btnRodape and btnRotacao in that order, so a returned instance always has all four
 * buttons, and a missing one stops the process with an exception naming it.
 */
package br.com.garnolio.vitrine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garnolio.vitrine.R;

public final class ActivityConfigMenuExibicaoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnEnergia;

  @NonNull
  public final Button btnRodape;

  @NonNull
  public final Button btnRotacao;

  private ActivityConfigMenuExibicaoBinding(@NonNull ScrollView rootView, @NonNull Button btnBack,
      @NonNull Button btnEnergia, @NonNull Button btnRodape, @NonNull Button btnRotacao) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnEnergia = btnEnergia;
    this.btnRodape = btnRodape;
    this.btnRotacao = btnRotacao;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigMenuExibicaoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to place the root in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigMenuExibicaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment follows only the caller's flag; a true flag with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_config_menu_exibicao, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigMenuExibicaoBinding bind(@NonNull View rootView) {
    int id;
    // Stops at the first absent button: if btnRodape is missing, btnBack and btnEnergia are found,
    // id becomes R.id.btnRodape, the block is left, and the thrown NullPointerException names
    // btnRodape while btnRotacao is never searched.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnEnergia;
      Button btnEnergia = ViewBindings.findChildViewById(rootView, id);
      if (btnEnergia == null) {
        break missingId;
      }

      id = R.id.btnRodape;
      Button btnRodape = ViewBindings.findChildViewById(rootView, id);
      if (btnRodape == null) {
        break missingId;
      }

      id = R.id.btnRotacao;
      Button btnRotacao = ViewBindings.findChildViewById(rootView, id);
      if (btnRotacao == null) {
        break missingId;
      }

      // The cast requires a ScrollView root; another root type throws ClassCastException.
      return new ActivityConfigMenuExibicaoBinding((ScrollView) rootView, btnBack, btnEnergia,
          btnRodape, btnRotacao);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
