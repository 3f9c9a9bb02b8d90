/*
 * Gives typed access to the item_playlist layout: a LinearLayout root holding two Buttons, an
 * EditText, an AppCompatSpinner, a Switch and two TextViews. inflate builds the tree and always
 * ends in bind, which finds each child by id and fills the public final fields. If any child is
 * absent, bind throws a NullPointerException naming that id instead of returning a partly filled
 * object.
 */
package br.com.garnolio.vitrine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garnolio.vitrine.R;

public final class ItemPlaylistBinding implements ViewBinding {
  /**
   * Exposed only through getRoot(), typed as LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText edtDuration;

  @NonNull
  public final AppCompatSpinner spTransition;

  @NonNull
  public final Switch swEnabled;

  @NonNull
  public final TextView txtPath;

  @NonNull
  public final TextView txtTitle;

  /**
   * Only bind calls this, and only after all seven lookups returned non-null views.
   */
  private ItemPlaylistBinding(@NonNull LinearLayout rootView, @NonNull Button btnDelete,
      @NonNull Button btnSave, @NonNull EditText edtDuration, @NonNull AppCompatSpinner spTransition,
      @NonNull Switch swEnabled, @NonNull TextView txtPath, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.edtDuration = edtDuration;
    this.spTransition = spTransition;
    this.swEnabled = swEnabled;
    this.txtPath = txtPath;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView below rather than by the inflater. This way bind always
    // gets this layout's own root, and passing true with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaylistBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records its id before searching, so on a break id names the first missing view in
    // the order of the fields.
    missingId: {
      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.edtDuration;
      EditText edtDuration = ViewBindings.findChildViewById(rootView, id);
      if (edtDuration == null) {
        break missingId;
      }

      id = R.id.spTransition;
      AppCompatSpinner spTransition = ViewBindings.findChildViewById(rootView, id);
      if (spTransition == null) {
        break missingId;
      }

      id = R.id.swEnabled;
      Switch swEnabled = ViewBindings.findChildViewById(rootView, id);
      if (swEnabled == null) {
        break missingId;
      }

      id = R.id.txtPath;
      TextView txtPath = ViewBindings.findChildViewById(rootView, id);
      if (txtPath == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemPlaylistBinding((LinearLayout) rootView, btnDelete, btnSave, edtDuration,
          spTransition, swEnabled, txtPath, txtTitle);
    }
    // Reached only by a break; the numeric id becomes its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
