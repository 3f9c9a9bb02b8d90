/*
 * Gives typed access to the view_priority_message layout. bind finds a Button, a ProgressBar and
 * three TextViews by id under a FrameLayout root, and fills the public final fields. The root
 * itself fills priorityRoot, so that field and getRoot() return the same object. Any missing child
 * makes bind throw a NullPointerException naming its id, so a returned instance has every field
 * set.
 */
package br.com.garnolio.vitrine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garnolio.vitrine.R;

public final class ViewPriorityMessageBinding implements ViewBinding {
  /**
   * Returned by getRoot(); the same object is also published as priorityRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnPriorityAction;

  @NonNull
  public final FrameLayout priorityRoot;

  @NonNull
  public final ProgressBar progressPriority;

  @NonNull
  public final TextView txtPriorityBody;

  @NonNull
  public final TextView txtPriorityHint;

  @NonNull
  public final TextView txtPriorityTitle;

  /**
   * Private; bind calls it only once every lookup has succeeded.
   */
  private ViewPriorityMessageBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnPriorityAction, @NonNull FrameLayout priorityRoot,
      @NonNull ProgressBar progressPriority, @NonNull TextView txtPriorityBody,
      @NonNull TextView txtPriorityHint, @NonNull TextView txtPriorityTitle) {
    this.rootView = rootView;
    this.btnPriorityAction = btnPriorityAction;
    this.priorityRoot = priorityRoot;
    this.progressPriority = progressPriority;
    this.txtPriorityBody = txtPriorityBody;
    this.txtPriorityHint = txtPriorityHint;
    this.txtPriorityTitle = txtPriorityTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPriorityMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPriorityMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; addView below does that, so bind sees this layout's
    // root. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.view_priority_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPriorityMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so a break leaves it naming the first missing view in the
    // order listed.
    missingId: {
      id = R.id.btnPriorityAction;
      Button btnPriorityAction = ViewBindings.findChildViewById(rootView, id);
      if (btnPriorityAction == null) {
        break missingId;
      }

      // priorityRoot is taken from the root view itself, with no lookup or null check. A
      // non-FrameLayout root throws ClassCastException here, before the remaining lookups run.
      FrameLayout priorityRoot = (FrameLayout) rootView;

      id = R.id.progressPriority;
      ProgressBar progressPriority = ViewBindings.findChildViewById(rootView, id);
      if (progressPriority == null) {
        break missingId;
      }

      id = R.id.txtPriorityBody;
      TextView txtPriorityBody = ViewBindings.findChildViewById(rootView, id);
      if (txtPriorityBody == null) {
        break missingId;
      }

      id = R.id.txtPriorityHint;
      TextView txtPriorityHint = ViewBindings.findChildViewById(rootView, id);
      if (txtPriorityHint == null) {
        break missingId;
      }

      id = R.id.txtPriorityTitle;
      TextView txtPriorityTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtPriorityTitle == null) {
        break missingId;
      }

      // rootView is passed twice: once as the private root and once as priorityRoot.
      return new ViewPriorityMessageBinding((FrameLayout) rootView, btnPriorityAction, priorityRoot,
          progressPriority, txtPriorityBody, txtPriorityHint, txtPriorityTitle);
    }
    // Reached only via a break; getResourceName turns the numeric id into a name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
