/*
 * Binds the three buttons of the activity_config_menu_comunicacao layout to typed fields under a
 * ScrollView root. inflate inflates the layout and passes its root to bind. bind looks up btnBack,
 * btnMqttPassiva and btnSyncFromServer in that order, and either returns a binding with all three
 * set or throws on the first one it cannot find.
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

public final class ActivityConfigMenuComunicacaoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnMqttPassiva;

  @NonNull
  public final Button btnSyncFromServer;

  private ActivityConfigMenuComunicacaoBinding(@NonNull ScrollView rootView,
      @NonNull Button btnBack, @NonNull Button btnMqttPassiva, @NonNull Button btnSyncFromServer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnMqttPassiva = btnMqttPassiva;
    this.btnSyncFromServer = btnSyncFromServer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigMenuComunicacaoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigMenuComunicacaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root to parent only when attachToParent is true,
    // so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.activity_config_menu_comunicacao, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigMenuComunicacaoBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup exits this block early, with id still holding the missing view's id,
    // so the message after the block can name it.
    missingId: {
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnMqttPassiva;
      Button btnMqttPassiva = ViewBindings.findChildViewById(rootView, id);
      if (btnMqttPassiva == null) {
        break missingId;
      }

      id = R.id.btnSyncFromServer;
      Button btnSyncFromServer = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncFromServer == null) {
        break missingId;
      }

      // Requires the layout root to be a ScrollView; any other root type throws ClassCastException
      // here.
      return new ActivityConfigMenuComunicacaoBinding((ScrollView) rootView, btnBack,
          btnMqttPassiva, btnSyncFromServer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
