/*
 * Binds a screen layout that has a frame, a back button and a title under a LinearLayout root.
 * Both inflate overloads end in bind, which requires all three child views but keeps only the back
 * button and the title. Any missing view stops construction with an exception that names its ID.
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

public final class SejamBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  /**
   * The frame is required by bind but not stored, so callers reach it only through rootView.
   */
  public SejamBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameLayoutActivityHomeFrame, @NonNull ImageView ivBack,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static SejamBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is never attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SejamBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflated detached. When attachToParent is true the root is added by hand below, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_sejam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SejamBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    // Lookups run frame, back button, title. The first null breaks out with id still set to that
    // view's ID.
    missingId: {
      id = R.id.frameLayout_activity_home_frame;
      FrameLayout frameLayoutActivityHomeFrame = rootView.findViewById(id);
      if (frameLayoutActivityHomeFrame == null) {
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

      // The cast throws if the root is not a LinearLayout.
      return new SejamBinding((LinearLayout) rootView, frameLayoutActivityHomeFrame, ivBack,
          tvTitle);
    }
    // Turns the failing numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
