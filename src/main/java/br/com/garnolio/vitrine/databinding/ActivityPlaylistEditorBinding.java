/*
 * Binds the views of a playlist editor screen: a LinearLayout root holding an add button, a back
 * button and a RecyclerView. Callers inflate through either overload or call bind on an existing
 * root. bind finds the three children by id and returns a holder with fields that never change. A
 * missing child ends in a NullPointerException naming its resource.
 */
package br.com.garnolio.vitrine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garnolio.vitrine.R;

public final class ActivityPlaylistEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnBack;

  /**
   * Refers to the root layout itself, so this field and getRoot return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout rootEditor;

  @NonNull
  public final RecyclerView rv;

  private ActivityPlaylistEditorBinding(@NonNull LinearLayout rootView, @NonNull Button btnAdd,
      @NonNull Button btnBack, @NonNull LinearLayout rootEditor, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnBack = btnBack;
    this.rootEditor = rootEditor;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaylistEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaylistEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding the view by hand keeps root as the inflated LinearLayout rather than the parent;
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_playlist_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaylistEditorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btnAdd;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnBack;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // Taken from the root with no lookup or null check, so it can never produce the missing-view
      // error; a root that is not a LinearLayout throws ClassCastException here, before rv is
      // searched for.
      LinearLayout rootEditor = (LinearLayout) rootView;

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new ActivityPlaylistEditorBinding((LinearLayout) rootView, btnAdd, btnBack,
          rootEditor, rv);
    }
    // id still holds the id of the lookup that failed, which getResourceName turns into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
