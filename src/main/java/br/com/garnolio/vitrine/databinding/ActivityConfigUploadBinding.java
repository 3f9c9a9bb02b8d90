/*
 * Binds the views of the upload settings layout, whose root is a ScrollView holding two buttons
 * and two text fields named for an upload URL and a token. Both inflate overloads build the view
 * tree and pass it to bind. Callers with an existing root call bind directly. bind resolves each
 * required child by id and returns a holder whose fields never change after construction. A screen
 * then uses getRoot as its content and works through the public fields.
 */
package br.com.garnolio.vitrine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garnolio.vitrine.R;

public final class ActivityConfigUploadBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText edtRecordingUploadToken;

  @NonNull
  public final EditText edtRecordingUploadUrl;

  private ActivityConfigUploadBinding(@NonNull ScrollView rootView, @NonNull Button btnBack,
      @NonNull Button btnSave, @NonNull EditText edtRecordingUploadToken,
      @NonNull EditText edtRecordingUploadUrl) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.edtRecordingUploadToken = edtRecordingUploadToken;
    this.edtRecordingUploadUrl = edtRecordingUploadUrl;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand means root stays the inflated ScrollView itself,
    // not the parent, while a non-null parent still supplies layout params; attachToParent true
    // with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_config_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigUploadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so after a break id still names the view that
    // was not found; the checks stop at the first null, so only one missing view is ever reported.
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

      id = R.id.edtRecordingUploadToken;
      EditText edtRecordingUploadToken = ViewBindings.findChildViewById(rootView, id);
      if (edtRecordingUploadToken == null) {
        break missingId;
      }

      id = R.id.edtRecordingUploadUrl;
      EditText edtRecordingUploadUrl = ViewBindings.findChildViewById(rootView, id);
      if (edtRecordingUploadUrl == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ScrollView.
      return new ActivityConfigUploadBinding((ScrollView) rootView, btnBack, btnSave,
          edtRecordingUploadToken, edtRecordingUploadUrl);
    }
    // getResourceName turns the numeric id into its readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
