/*
 * Wraps the view tree of the activity_vitrine layout in typed, non-null fields, one per required
 * view, so callers reach each view without findViewById or casts. The two inflate overloads build
 * the tree from the layout resource and then hand it to bind. bind walks a fixed list of IDs,
 * resolves each one below the root, and constructs the holder only when all of them resolve. A
 * single missing view aborts binding with a NullPointerException naming that ID, so a holder never
 * exists half-filled. Instances hold nothing but the final view references and never query the
 * tree again.
 */
package br.com.garnolio.vitrine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.garnolio.vitrine.R;

import com.google.android.material.button.MaterialButton;

/**
 * Every field is final and assigned once, in the private constructor, which only bind calls, so
 * all references stay tied to the tree they came from; binding a different tree needs a new
 * instance.
 */
public final class ActivityVitrineBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object as rootVitrine, since both are
   * casts of the view passed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout activationContainer;

  @NonNull
  public final Button btnActivationLinked;

  @NonNull
  public final MaterialButton btnLoadingRetry;

  @NonNull
  public final LinearLayout emptyPresentationContainer;

  @NonNull
  public final LinearLayout footerBar;

  @NonNull
  public final LinearLayout footerBarInner;

  @NonNull
  public final FrameLayout footerBarRow;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imgActivationLogo;

  @NonNull
  public final ImageView imgActivationQr;

  @NonNull
  public final ImageView imgEmptyLogo;

  @NonNull
  public final ImageView imgEmptyQr;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final FrameLayout overlayContainer;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final PlayerView playerView2;

  @NonNull
  public final FrameLayout presentationContainer;

  @NonNull
  public final PreviewView previewViewHidden;

  @NonNull
  public final ProgressBar progressLoading;

  /**
   * Not found by an ID lookup: bind casts the root itself into this field, so rootVitrine and
   * getRoot() return the same FrameLayout.
   */
  @NonNull
  public final FrameLayout rootVitrine;

  /**
   * slotAContainer and slotBContainer share a type, so only their IDs keep them apart; bind checks
   * presence and class, not position in the layout.
   */
  @NonNull
  public final FrameLayout slotAContainer;

  @NonNull
  public final FrameLayout slotBContainer;

  @NonNull
  public final TextView txtActivationCode;

  @NonNull
  public final TextView txtActivationHint;

  @NonNull
  public final TextView txtActivationInstallCode;

  @NonNull
  public final TextView txtClock;

  @NonNull
  public final TextView txtEmptyBody;

  @NonNull
  public final TextView txtEmptyDescricao;

  @NonNull
  public final TextView txtEmptyInstallCode;

  @NonNull
  public final TextView txtEmptyMenuHint;

  @NonNull
  public final TextView txtEmptyTitle;

  @NonNull
  public final TextView txtLoading;

  @NonNull
  public final TextView txtStandby;

  @NonNull
  public final WebView webView;

  @NonNull
  public final WebView webView2;

  /**
   * Private so that instances come only from bind, after every view has been found; many
   * parameters share a type, so the argument order must match the field list exactly, because a
   * swap would still compile.
   */
  private ActivityVitrineBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout activationContainer, @NonNull Button btnActivationLinked,
      @NonNull MaterialButton btnLoadingRetry, @NonNull LinearLayout emptyPresentationContainer,
      @NonNull LinearLayout footerBar, @NonNull LinearLayout footerBarInner,
      @NonNull FrameLayout footerBarRow, @NonNull ImageView imageView,
      @NonNull ImageView imageView2, @NonNull ImageView imgActivationLogo,
      @NonNull ImageView imgActivationQr, @NonNull ImageView imgEmptyLogo,
      @NonNull ImageView imgEmptyQr, @NonNull LinearLayout loadingContainer,
      @NonNull LinearLayout mainContent, @NonNull FrameLayout overlayContainer,
      @NonNull PlayerView playerView, @NonNull PlayerView playerView2,
      @NonNull FrameLayout presentationContainer, @NonNull PreviewView previewViewHidden,
      @NonNull ProgressBar progressLoading, @NonNull FrameLayout rootVitrine,
      @NonNull FrameLayout slotAContainer, @NonNull FrameLayout slotBContainer,
      @NonNull TextView txtActivationCode, @NonNull TextView txtActivationHint,
      @NonNull TextView txtActivationInstallCode, @NonNull TextView txtClock,
      @NonNull TextView txtEmptyBody, @NonNull TextView txtEmptyDescricao,
      @NonNull TextView txtEmptyInstallCode, @NonNull TextView txtEmptyMenuHint,
      @NonNull TextView txtEmptyTitle, @NonNull TextView txtLoading, @NonNull TextView txtStandby,
      @NonNull WebView webView, @NonNull WebView webView2) {
    this.rootView = rootView;
    this.activationContainer = activationContainer;
    this.btnActivationLinked = btnActivationLinked;
    this.btnLoadingRetry = btnLoadingRetry;
    this.emptyPresentationContainer = emptyPresentationContainer;
    this.footerBar = footerBar;
    this.footerBarInner = footerBarInner;
    this.footerBarRow = footerBarRow;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.imgActivationLogo = imgActivationLogo;
    this.imgActivationQr = imgActivationQr;
    this.imgEmptyLogo = imgEmptyLogo;
    this.imgEmptyQr = imgEmptyQr;
    this.loadingContainer = loadingContainer;
    this.mainContent = mainContent;
    this.overlayContainer = overlayContainer;
    this.playerView = playerView;
    this.playerView2 = playerView2;
    this.presentationContainer = presentationContainer;
    this.previewViewHidden = previewViewHidden;
    this.progressLoading = progressLoading;
    this.rootVitrine = rootVitrine;
    this.slotAContainer = slotAContainer;
    this.slotBContainer = slotBContainer;
    this.txtActivationCode = txtActivationCode;
    this.txtActivationHint = txtActivationHint;
    this.txtActivationInstallCode = txtActivationInstallCode;
    this.txtClock = txtClock;
    this.txtEmptyBody = txtEmptyBody;
    this.txtEmptyDescricao = txtEmptyDescricao;
    this.txtEmptyInstallCode = txtEmptyInstallCode;
    this.txtEmptyMenuHint = txtEmptyMenuHint;
    this.txtEmptyTitle = txtEmptyTitle;
    this.txtLoading = txtLoading;
    this.txtStandby = txtStandby;
    this.webView = webView;
    this.webView2 = webView2;
  }

  /**
   * Returns the root typed as FrameLayout rather than a plain View, so callers can use FrameLayout
   * methods without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVitrineBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the returned root is detached and the caller
    // must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVitrineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when a parent is given: the parent only supplies
    // LayoutParams for the root. Attaching by hand below keeps the return value the layout's own
    // root instead of the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.activity_vitrine, parent, false);
    // With attachToParent true the parent must be non-null; otherwise addView is called on null
    // and throws before any binding happens.
    if (attachToParent) {
      // Added after inflation, so the root becomes the parent's last child.
      parent.addView(root);
    }
    // bind runs on the root in both cases; if a view turns out to be missing after addView, the
    // root stays in the parent even though this call throws.
    return bind(root);
  }

  /**
   * Resolves each required ID below rootView in the declared order and stops at the first one that
   * is absent. rootView must be this layout's FrameLayout root; a root of another class makes the
   * casts further down throw ClassCastException.
   */
  @NonNull
  public static ActivityVitrineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block stands in for a separate throw per view: any failed lookup breaks out to
    // the shared error path after the block, and the only normal exit from the block is the return
    // at its end.
    missingId: {
      // id is reassigned before every lookup so that, when a break happens, it still holds the ID
      // that failed; the error message depends on this order.
      id = R.id.activationContainer;
      // findChildViewById searches the root's descendants, and its result is cast to the
      // variable's type, so a view with this ID but a different class throws ClassCastException
      // here instead of being reported missing.
      LinearLayout activationContainer = ViewBindings.findChildViewById(rootView, id);
      if (activationContainer == null) {
        break missingId;
      }

      id = R.id.btnActivationLinked;
      Button btnActivationLinked = ViewBindings.findChildViewById(rootView, id);
      if (btnActivationLinked == null) {
        break missingId;
      }

      id = R.id.btnLoadingRetry;
      MaterialButton btnLoadingRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadingRetry == null) {
        break missingId;
      }

      id = R.id.emptyPresentationContainer;
      LinearLayout emptyPresentationContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyPresentationContainer == null) {
        break missingId;
      }

      id = R.id.footerBar;
      LinearLayout footerBar = ViewBindings.findChildViewById(rootView, id);
      if (footerBar == null) {
        break missingId;
      }

      id = R.id.footerBarInner;
      LinearLayout footerBarInner = ViewBindings.findChildViewById(rootView, id);
      if (footerBarInner == null) {
        break missingId;
      }

      id = R.id.footerBarRow;
      FrameLayout footerBarRow = ViewBindings.findChildViewById(rootView, id);
      if (footerBarRow == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imgActivationLogo;
      ImageView imgActivationLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgActivationLogo == null) {
        break missingId;
      }

      id = R.id.imgActivationQr;
      ImageView imgActivationQr = ViewBindings.findChildViewById(rootView, id);
      if (imgActivationQr == null) {
        break missingId;
      }

      id = R.id.imgEmptyLogo;
      ImageView imgEmptyLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgEmptyLogo == null) {
        break missingId;
      }

      id = R.id.imgEmptyQr;
      ImageView imgEmptyQr = ViewBindings.findChildViewById(rootView, id);
      if (imgEmptyQr == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.mainContent;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.overlayContainer;
      FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.playerView2;
      PlayerView playerView2 = ViewBindings.findChildViewById(rootView, id);
      if (playerView2 == null) {
        break missingId;
      }

      id = R.id.presentationContainer;
      FrameLayout presentationContainer = ViewBindings.findChildViewById(rootView, id);
      if (presentationContainer == null) {
        break missingId;
      }

      id = R.id.previewViewHidden;
      PreviewView previewViewHidden = ViewBindings.findChildViewById(rootView, id);
      if (previewViewHidden == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // The root is not searched for, because findChildViewById looks only below rootView; it is
      // cast and stored as rootVitrine, and id is left unchanged because this step cannot break.
      FrameLayout rootVitrine = (FrameLayout) rootView;

      id = R.id.slotAContainer;
      FrameLayout slotAContainer = ViewBindings.findChildViewById(rootView, id);
      if (slotAContainer == null) {
        break missingId;
      }

      id = R.id.slotBContainer;
      FrameLayout slotBContainer = ViewBindings.findChildViewById(rootView, id);
      if (slotBContainer == null) {
        break missingId;
      }

      id = R.id.txtActivationCode;
      TextView txtActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (txtActivationCode == null) {
        break missingId;
      }

      id = R.id.txtActivationHint;
      TextView txtActivationHint = ViewBindings.findChildViewById(rootView, id);
      if (txtActivationHint == null) {
        break missingId;
      }

      id = R.id.txtActivationInstallCode;
      TextView txtActivationInstallCode = ViewBindings.findChildViewById(rootView, id);
      if (txtActivationInstallCode == null) {
        break missingId;
      }

      id = R.id.txtClock;
      TextView txtClock = ViewBindings.findChildViewById(rootView, id);
      if (txtClock == null) {
        break missingId;
      }

      id = R.id.txtEmptyBody;
      TextView txtEmptyBody = ViewBindings.findChildViewById(rootView, id);
      if (txtEmptyBody == null) {
        break missingId;
      }

      id = R.id.txtEmptyDescricao;
      TextView txtEmptyDescricao = ViewBindings.findChildViewById(rootView, id);
      if (txtEmptyDescricao == null) {
        break missingId;
      }

      id = R.id.txtEmptyInstallCode;
      TextView txtEmptyInstallCode = ViewBindings.findChildViewById(rootView, id);
      if (txtEmptyInstallCode == null) {
        break missingId;
      }

      id = R.id.txtEmptyMenuHint;
      TextView txtEmptyMenuHint = ViewBindings.findChildViewById(rootView, id);
      if (txtEmptyMenuHint == null) {
        break missingId;
      }

      id = R.id.txtEmptyTitle;
      TextView txtEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtEmptyTitle == null) {
        break missingId;
      }

      id = R.id.txtLoading;
      TextView txtLoading = ViewBindings.findChildViewById(rootView, id);
      if (txtLoading == null) {
        break missingId;
      }

      id = R.id.txtStandby;
      TextView txtStandby = ViewBindings.findChildViewById(rootView, id);
      if (txtStandby == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.webView2;
      WebView webView2 = ViewBindings.findChildViewById(rootView, id);
      if (webView2 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. rootView is cast again for the private root
      // field, so the first argument and rootVitrine are the same object.
      return new ActivityVitrineBinding((FrameLayout) rootView, activationContainer,
          btnActivationLinked, btnLoadingRetry, emptyPresentationContainer, footerBar,
          footerBarInner, footerBarRow, imageView, imageView2, imgActivationLogo, imgActivationQr,
          imgEmptyLogo, imgEmptyQr, loadingContainer, mainContent, overlayContainer, playerView,
          playerView2, presentationContainer, previewViewHidden, progressLoading, rootVitrine,
          slotAContainer, slotBContainer, txtActivationCode, txtActivationHint,
          txtActivationInstallCode, txtClock, txtEmptyBody, txtEmptyDescricao,
          txtEmptyInstallCode, txtEmptyMenuHint, txtEmptyTitle, txtLoading, txtStandby, webView,
          webView2);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name. For example, if footerBar were absent, the first four lookups pass,
    // id holds R.id.footerBar, and the message ends with id/footerBar.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported; once one lookup fails, the IDs after it are never
    // checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
