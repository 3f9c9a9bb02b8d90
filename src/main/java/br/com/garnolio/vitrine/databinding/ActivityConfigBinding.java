/*
 * Binds the configuration menu layout to typed fields. inflate builds the view tree from
 * R.layout.activity_config and passes it to bind. bind finds eight buttons by id: back, two
 * category buttons, the update check and four menu entries. It wraps them together with the
 * ScrollView root. Lookups run in a fixed order and stop at the first missing id, which is named
 * in a NullPointerException.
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

public final class ActivityConfigBinding implements ViewBinding {
  /**
   * The layout's root, returned unchanged by getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnCategorySystem;

  @NonNull
  public final Button btnCategoryWebrtc;

  @NonNull
  public final Button btnCheckUpdate;

  @NonNull
  public final Button btnMenuComunicacao;

  @NonNull
  public final Button btnMenuExibicao;

  @NonNull
  public final Button btnMenuInformacoes;

  @NonNull
  public final Button btnMenuLauncher;

  /**
   * Private so that instances come only from bind, which has already checked every field for null.
   */
  private ActivityConfigBinding(@NonNull ScrollView rootView, @NonNull Button btnBack,
      @NonNull Button btnCategorySystem, @NonNull Button btnCategoryWebrtc,
      @NonNull Button btnCheckUpdate, @NonNull Button btnMenuComunicacao,
      @NonNull Button btnMenuExibicao, @NonNull Button btnMenuInformacoes,
      @NonNull Button btnMenuLauncher) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCategorySystem = btnCategorySystem;
    this.btnCategoryWebrtc = btnCategoryWebrtc;
    this.btnCheckUpdate = btnCheckUpdate;
    this.btnMenuComunicacao = btnMenuComunicacao;
    this.btnMenuExibicao = btnMenuExibicao;
    this.btnMenuInformacoes = btnMenuInformacoes;
    this.btnMenuLauncher = btnMenuLauncher;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false even when attaching, because the view is added to parent by
    // hand below; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: any null lookup jumps past the return to the throw, with id still holding
    // the view that was missing.
    missingId: {
      // Lookup order only decides which missing view is reported; if btnBack and btnMenuLauncher
      // are both absent, only btnBack is named.
      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCategorySystem;
      Button btnCategorySystem = ViewBindings.findChildViewById(rootView, id);
      if (btnCategorySystem == null) {
        break missingId;
      }

      id = R.id.btnCategoryWebrtc;
      Button btnCategoryWebrtc = ViewBindings.findChildViewById(rootView, id);
      if (btnCategoryWebrtc == null) {
        break missingId;
      }

      id = R.id.btnCheckUpdate;
      Button btnCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckUpdate == null) {
        break missingId;
      }

      id = R.id.btnMenuComunicacao;
      Button btnMenuComunicacao = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuComunicacao == null) {
        break missingId;
      }

      id = R.id.btnMenuExibicao;
      Button btnMenuExibicao = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuExibicao == null) {
        break missingId;
      }

      id = R.id.btnMenuInformacoes;
      Button btnMenuInformacoes = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuInformacoes == null) {
        break missingId;
      }

      id = R.id.btnMenuLauncher;
      Button btnMenuLauncher = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuLauncher == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ScrollView; any other root type throws
      // ClassCastException here.
      return new ActivityConfigBinding((ScrollView) rootView, btnBack, btnCategorySystem,
          btnCategoryWebrtc, btnCheckUpdate, btnMenuComunicacao, btnMenuExibicao,
          btnMenuInformacoes, btnMenuLauncher);
    }
    // The numeric id is converted to its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
