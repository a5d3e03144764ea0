/*
 * Binds the card-management layout: a LinearLayout root with a frame, two image buttons and a
 * title. Callers can inflate it with or without a parent, and both paths end in bind. bind checks
 * that all four views exist but keeps only three of them, renamed for the screen's use.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.R;

public final class CardManagementBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView addButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView topTitle;

  /**
   * The frame is accepted but not stored. ivAddCard, ivBack and tvTitle are exposed as addButton,
   * backButton and topTitle.
   */
  public CardManagementBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameLayoutActivityBeforeLoginFrame, @NonNull ImageView ivAddCard,
      @NonNull ImageView ivBack, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.addButton = ivAddCard;
    this.backButton = ivBack;
    this.topTitle = tvTitle;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static CardManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, so the root is never attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attachToParent is true; in that case the root is added to the
    // parent below, which then must not be null.
    View root = inflater.inflate(R.layout.activity_public_card_mamangement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardManagementBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    missingId: {
      // The frame lookup still decides success, so the layout must contain it even though the
      // binding never exposes it.
      id = R.id.frameLayout_activity_before_login_frame;
      FrameLayout frameLayoutActivityBeforeLoginFrame = rootView.findViewById(id);
      if (frameLayoutActivityBeforeLoginFrame == null) {
        break missingId;
      }

      id = R.id.iv_add_card;
      ImageView ivAddCard = rootView.findViewById(id);
      if (ivAddCard == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The casts succeed only if the layout's root is a LinearLayout.
      return new CardManagementBinding((LinearLayout) rootView,
          frameLayoutActivityBeforeLoginFrame, ivAddCard, ivBack, tvTitle);
    }
    // Reached only by a break; id holds the first ID that was not found, and its resource name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
