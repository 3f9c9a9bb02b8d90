/*
 * Gives typed access to the view_transient_content layout: an ImageView, a media3 PlayerView and
 * two WebViews inside a FrameLayout root. inflate builds the tree and always hands it to bind.
 * bind fills the public final fields only if every child is found, otherwise it throws a
 * NullPointerException naming the missing id. The root doubles as transientRoot, so transientRoot
 * and getRoot() refer to one object.
 */
package br.com.garnolio.vitrine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garnolio.vitrine.R;

public final class ViewTransientContentBinding implements ViewBinding {
  /**
   * Returned by getRoot() and also stored as transientRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView transientImageView;

  @NonNull
  public final PlayerView transientPlayerView;

  @NonNull
  public final FrameLayout transientRoot;

  @NonNull
  public final WebView transientWebView;

  /**
   * A second, separate WebView looked up by its own id, not a reference to transientWebView.
   */
  @NonNull
  public final WebView transientWebView2;

  /**
   * Only bind calls this, after all four child lookups have succeeded.
   */
  private ViewTransientContentBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView transientImageView, @NonNull PlayerView transientPlayerView,
      @NonNull FrameLayout transientRoot, @NonNull WebView transientWebView,
      @NonNull WebView transientWebView2) {
    this.rootView = rootView;
    this.transientImageView = transientImageView;
    this.transientPlayerView = transientPlayerView;
    this.transientRoot = transientRoot;
    this.transientWebView = transientWebView;
    this.transientWebView2 = transientWebView2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTransientContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTransientContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, not by the inflater, so bind receives this layout's
    // root. With attachToParent true, a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.view_transient_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTransientContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each search means a break leaves it naming the first missing view.
    missingId: {
      id = R.id.transientImageView;
      ImageView transientImageView = ViewBindings.findChildViewById(rootView, id);
      if (transientImageView == null) {
        break missingId;
      }

      id = R.id.transientPlayerView;
      PlayerView transientPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (transientPlayerView == null) {
        break missingId;
      }

      // Uses the root itself, with no lookup. A root that is not a FrameLayout throws
      // ClassCastException here, after the image and player lookups.
      FrameLayout transientRoot = (FrameLayout) rootView;

      id = R.id.transientWebView;
      WebView transientWebView = ViewBindings.findChildViewById(rootView, id);
      if (transientWebView == null) {
        break missingId;
      }

      id = R.id.transientWebView2;
      WebView transientWebView2 = ViewBindings.findChildViewById(rootView, id);
      if (transientWebView2 == null) {
        break missingId;
      }

      return new ViewTransientContentBinding((FrameLayout) rootView, transientImageView,
          transientPlayerView, transientRoot, transientWebView, transientWebView2);
    }
    // Only reached through a break; the id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
