/*
 * Binds the faqcard layout, a CardView root that holds two TextViews. inflate produces the card
 * and forwards it to bind. bind looks up faq_body and then faq_head, and returns a binding only if
 * both exist; otherwise it throws with the missing ID's name.
 */
package fentara.me.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fentara.me.vpn.R;

public final class FaqcardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView faqBody;

  @NonNull
  public final TextView faqHead;

  private FaqcardBinding(@NonNull CardView rootView, @NonNull TextView faqBody,
      @NonNull TextView faqHead) {
    this.rootView = rootView;
    this.faqBody = faqBody;
    this.faqHead = faqHead;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FaqcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaqcardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent shapes the card's layout parameters without attaching it; when attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.faqcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaqcardBinding bind(@NonNull View rootView) {
    int id;
    // The order matters only for the error: with both views absent, the message names faq_body,
    // because it is checked first.
    missingId: {
      id = R.id.faq_body;
      TextView faqBody = ViewBindings.findChildViewById(rootView, id);
      if (faqBody == null) {
        break missingId;
      }

      id = R.id.faq_head;
      TextView faqHead = ViewBindings.findChildViewById(rootView, id);
      if (faqHead == null) {
        break missingId;
      }

      // The cast requires the faqcard layout root to be a CardView.
      return new FaqcardBinding((CardView) rootView, faqBody, faqHead);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
