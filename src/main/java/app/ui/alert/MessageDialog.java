/*
 * Builds a styled alert dialog with a title, an optional message, a confirm button and an optional
 * cancel button, whose icon area is chosen by an integer alert type. Setters store each value in a
 * field and push it to the views only once onCreate has inflated them. onCreate then replays every
 * stored value, so setters work before or after show(). Showing runs a modal-in animation plus the
 * icon animation. Cancelling, and the default button action, run a modal-out animation and a
 * window fade, and the dialog is really cancelled or dismissed only when modal-out ends.
 */
package app.ui.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.sweet.SuccessTickView;
import com.pnikosis.materialishprogress.ProgressWheel;

public class MessageDialog extends Dialog implements View.OnClickListener {
    /**
     * The window's android.R.id.content view, set in onCreate and null until then. applyAlertType
     * checks it to tell whether the views exist, and it carries the modal in and out animations.
     */
    public View contentView;
    public String title;
    public String content;
    /**
     * Selects the icon area. Any value outside 1 to 5, such as the 0 the one-argument constructor
     * passes, matches no case, so applyAlertType leaves the icon frames as they are.
     */
    public int alertType;
    public FrameLayout errorFrame;
    public FrameLayout warningFrame;
    public SuccessTickView successTick;
    public FrameLayout successFrame;
    public FrameLayout progressFrame;
    public ImageView customImage;
    /**
     * Created in the constructor, before any view exists. It holds the wheel settings and applies
     * them only once onCreate attaches the wheel.
     */
    public WheelStyler progressStyler;
    public TextView titleText;
    public TextView contentText;

    public boolean contentVisible;
    public Button cancelButton;
    public Button confirmButton;
    /**
     * Replayed in onCreate, where a non-null cancelText then forces it to true.
     */
    public boolean cancelButtonVisible;
    public String confirmText;

    public String cancelText;
    /**
     * When a listener is set, a click only calls it, and the dialog stays open unless the listener
     * closes it. When it is null, the click runs dismissWithAnimation.
     */
    public OnButtonClickListener cancelListener;
    public OnButtonClickListener confirmListener;
    /**
     * Kept so that alert type 4 can show it once the views exist.
     */
    public Drawable iconDrawable;
    public ImageView errorX;
    public View successMaskLeft;
    public View successMaskRight;
    public Animation errorFrameIn;
    public AnimationSet errorXIn;
    public Animation successBowRotate;
    public AnimationSet successMaskLayout;
    /**
     * Set by startDismissAnimation and read when modalOut ends, to choose between Dialog.cancel
     * and dismiss.
     */
    public boolean cancelledFromCancel;
    public Animation overlayFadeOut;
    public AnimationSet modalIn;
    public AnimationSet modalOut;

    public MessageDialog(Context context) {
        this(context, 0);
    }

    /**
     * Loads every animation up front so any later state can start them. Back press cancels the
     * dialog; touches outside it do not.
     */
    public MessageDialog(Context context, int alertType) {
        super(context, R.style.alert_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        progressStyler = new WheelStyler(context);
        this.alertType = alertType;

        errorFrameIn = AnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
        errorXIn = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
        successBowRotate = AnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
        successMaskLayout = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.success_mask_layout);
        modalIn = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        modalOut = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        // When modal-out ends, the content is hidden and the real close is posted to the view's
        // queue, so it runs after this animation callback returns rather than inside it.
        modalOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                contentView.setVisibility(View.GONE);
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelledFromCancel) {
                            // MessageDialog.super.cancel is needed because this class's cancel
                            // only starts the animation; calling cancel here would loop back into
                            // startDismissAnimation.
                            MessageDialog.super.cancel();
                        } else {
                            dismiss();
                        }
                    }
                });
            }
        });

        // Fades the whole window: alpha goes from 1 at the start to 0 at the end, for example 0.5
        // after 60 of the 120 ms. It draws nothing itself, so it must run on some view for
        // applyTransformation to be called each frame.
        overlayFadeOut = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (getWindow() != null) {
                    WindowManager.LayoutParams wlp = getWindow().getAttributes();
                    wlp.alpha = 1.0f - interpolatedTime;
                    getWindow().setAttributes(wlp);
                }
            }
        };
        overlayFadeOut.setDuration(120);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must define every id looked up below. errorFrame and successFrame are also
        // used to find their child views, so those two must exist.
        setContentView(R.layout.alert_dialog);
        if (getWindow() != null) {
            contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        }
        titleText = findViewById(R.id.title_text);
        contentText = findViewById(R.id.content_text);

        errorFrame = findViewById(R.id.error_frame);
        errorX = errorFrame.findViewById(R.id.error_x);
        successFrame = findViewById(R.id.success_frame);
        progressFrame = findViewById(R.id.progress_dialog);
        successTick = successFrame.findViewById(R.id.success_tick);
        successMaskLeft = successFrame.findViewById(R.id.mask_left);
        successMaskRight = successFrame.findViewById(R.id.mask_right);

        customImage = findViewById(R.id.custom_image);
        warningFrame = findViewById(R.id.warning_frame);

        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);

        progressStyler.attachWheel((ProgressWheel) findViewById(R.id.progressWheel));


        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Replays values set before show(). setCancelText runs after setCancelButtonVisible, so a
        // non-null cancel text shows the cancel button even if its visibility was set to false.
        setTitle(title);
        setContent(content);
        setCancelButtonVisible(cancelButtonVisible);
        setCancelText(cancelText);
        setConfirmText(confirmText);
        // skipAnimation is true because onStart, which follows, runs the icon animation.
        applyAlertType(alertType, true);
    }

    /**
     * Hides every icon frame and restores the confirm button's default background, undoing a
     * previous type. Clearing the icon animations stops the old icon from still animating.
     */
    public final void resetViews() {
        customImage.setVisibility(View.GONE);
        errorFrame.setVisibility(View.GONE);
        successFrame.setVisibility(View.GONE);
        warningFrame.setVisibility(View.GONE);
        progressFrame.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setBackgroundResource(R.drawable.blue_button_background);

        errorFrame.clearAnimation();
        errorX.clearAnimation();
        successTick.clearAnimation();
        successMaskLeft.clearAnimation();
        successMaskRight.clearAnimation();
    }

    /**
     * Only types 1 and 2 animate; the other types show a static icon.
     */
    public final void startIconAnimation() {
        // 1 = error, 2 = success
        if (alertType == 1) {
            errorFrame.startAnimation(errorFrameIn);
            errorX.startAnimation(errorXIn);
        } else if (alertType == 2) {
            successTick.startTickAnimation();
            successMaskRight.startAnimation(successBowRotate);
        }
    }

    /**
     * Before onCreate only the type is stored, for onCreate to apply. After that, skipAnimation
     * false swaps the icon live: reset, show the new frame, animate it. With true, nothing is
     * reset, so frames shown earlier stay visible.
     */
    public final void applyAlertType(int alertType, boolean skipAnimation) {
        this.alertType = alertType;
        if (contentView != null) {
            if (!skipAnimation) {
                resetViews();
            }
            switch (this.alertType) {
                case 2: // success
                    successFrame.setVisibility(View.VISIBLE);
                    // successMaskLayout serves only as a container. Its first child animation goes
                    // to the left mask and its second to the right, so the resource must hold at
                    // least two.
                    successMaskLeft.startAnimation(successMaskLayout.getAnimations().get(0));
                    successMaskRight.startAnimation(successMaskLayout.getAnimations().get(1));
                    break;
                case 1: // error
                    errorFrame.setVisibility(View.VISIBLE);
                    break;
                case 3: // warning
                    confirmButton.setBackgroundResource(R.drawable.red_button_background);
                    warningFrame.setVisibility(View.VISIBLE);
                    break;
                case 4: // custom image
                    // Nothing shows if no drawable has been set, since setIcon ignores null.
                    setIcon(iconDrawable);
                    break;
                case 5: // progress
                    progressFrame.setVisibility(View.VISIBLE);
                    // A progress dialog has no confirm button; the cancel button keeps its own
                    // visibility.
                    confirmButton.setVisibility(View.GONE);
                    break;
            }
            if (!skipAnimation) {
                startIconAnimation();
            }
        }
    }

    /**
     * A null title is stored but leaves the view's current text unchanged. The other text setters
     * follow the same rule.
     */
    public MessageDialog setTitle(String title) {
        this.title = title;
        if (titleText != null && title != null) {
            titleText.setText(title);
        }
        return this;
    }

    public MessageDialog setIcon(Drawable drawable) {
        this.iconDrawable = drawable;
        if (customImage != null && drawable != null) {
            customImage.setVisibility(View.VISIBLE);
            customImage.setImageDrawable(iconDrawable);
        }
        return this;
    }

    public MessageDialog setIconResource(int id) {
        setIcon(getContext().getResources().getDrawable(id));
        return this;
    }

    public MessageDialog setContent(String text) {
        this.content = text;
        if (contentText != null && text != null) {
            // Any non-null text makes the message view visible again, even after
            // setContentVisible(false).
            setContentVisible(true);
            contentText.setText(content);
        }
        return this;
    }

    public MessageDialog setCancelButtonVisible(boolean isShow) {
        this.cancelButtonVisible = isShow;
        if (cancelButton != null) {
            cancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public MessageDialog setContentVisible(boolean visible) {
        this.contentVisible = visible;
        if (contentText != null) {
            contentText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public MessageDialog setCancelText(String text) {
        this.cancelText = text;
        if (cancelButton != null && text != null) {
            // Giving cancel text also makes the cancel button visible.
            setCancelButtonVisible(true);
            cancelButton.setText(cancelText);
        }
        return this;
    }

    public MessageDialog setConfirmText(String text) {
        this.confirmText = text;
        if (confirmButton != null && text != null) {
            confirmButton.setText(text);
        }
        return this;
    }

    public MessageDialog setCancelListener(OnButtonClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public MessageDialog setConfirmListener(OnButtonClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    public void onStart() {
        // onCreate runs before onStart, so contentView is set here. Alpha is reset to 1 because an
        // earlier close may have faded the window to 0, and showing the same dialog again would
        // leave it invisible.
        contentView.setVisibility(View.VISIBLE);
        if (getWindow() != null) {
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.alpha = 1.0f;
            getWindow().setAttributes(wlp);
        }
        contentView.startAnimation(modalIn);
        startIconAnimation();
    }

    @Override
    public void cancel() {
        startDismissAnimation(true);
    }

    public void dismissWithAnimation() {
        startDismissAnimation(false);
    }

    /**
     * true means the dialog is cancelled when the animation finishes, so cancel listeners run;
     * false means it is only dismissed. The fade is started on confirmButton so that its
     * transformation is applied each frame.
     */
    public final void startDismissAnimation(boolean actionWithAnim) {
        cancelledFromCancel = actionWithAnim;
        confirmButton.startAnimation(overlayFadeOut);
        contentView.startAnimation(modalOut);
    }

    @Override
    public void onClick(View v) {
        // The buttons are told apart by id, so one handler serves both.
        if (v.getId() == R.id.cancel_button) {
            if (cancelListener != null) {
                cancelListener.onClick(MessageDialog.this);
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == R.id.confirm_button) {
            if (confirmListener != null) {
                confirmListener.onClick(MessageDialog.this);
            } else {
                dismissWithAnimation();
            }
        }
    }


    // Other names callers use for the setters above.
    public MessageDialog setTitleText(String title) {
        return setTitle(title);
    }

    public MessageDialog setContentText(String text) {
        return setContent(text);
    }

    public MessageDialog setMessageText(String text) {
        return setContent(text);
    }

    public MessageDialog setMessage(String text) {
        return setContent(text);
    }

    public MessageDialog setButtonText(String text) {
        return setConfirmText(text);
    }

    public MessageDialog setCloseText(String text) {
        return setConfirmText(text);
    }

    public MessageDialog setIcon(int id) {
        return setIconResource(id);
    }

    public MessageDialog setCustomImage(int id) {
        return setIconResource(id);
    }

    public MessageDialog showCancelButton(boolean isShow) {
        return setCancelButtonVisible(isShow);
    }

    public MessageDialog setConfirmClickListener(OnButtonClickListener listener) {
        return setConfirmListener(listener);
    }

    public MessageDialog setOnConfirmListener(OnButtonClickListener listener) {
        return setConfirmListener(listener);
    }

    public MessageDialog setCancelClickListener(OnButtonClickListener listener) {
        return setCancelListener(listener);
    }

    /**
     * Closes at once, with no animation and without running cancel listeners.
     */
    public void close() {
        dismiss();
    }

    public void closeDialog() {
        dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }

    /** What a button runs; lambdas and method references give this type. */
    public interface OnButtonClickListener {
        /**
         * Receives the dialog so the callback can update or close it.
         */
        void onClick(MessageDialog messageDialog);
    }

    /**
     * Listener class for anonymous listeners: they override either onClick or onConfirm, and a
     * click reaches onConfirm through onClick.
     */
    public abstract static class OnConfirmListener implements OnButtonClickListener {
        @Override
        public void onClick(MessageDialog messageDialog) {
            // A subclass that overrides neither method gets a listener that does nothing. Because
            // that listener is non-null, the dialog then stays open on click.
            onConfirm(messageDialog);
        }

        public void onConfirm(MessageDialog messageDialog) {
        }
    }
}
