/*
 * Assembles the RemoteViews for a notification from the simple_notification layout. Setters store
 * the body, title, large icon, request code and action list, and some also write straight into the
 * views. build() then applies every stored value to that same RemoteViews object and returns it.
 * The body text's direction decides both the text gravity and which side shows the large icon.
 * setBody must be given a non-null body before build(). A null context leaves no views, so the
 * setters only store their values and build() returns null.
 */
package com.lorredex.push.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.PreferenceHelper;
import com.lorredex.push.R;

import java.util.ArrayList;

public final class PlainNotificationBuilder {

    private Context context;

    /**
     * Created once in the constructor and changed in place by the setters and by build(), so
     * build() returns this same instance. Each build() call appends the action buttons again.
     */
    private RemoteViews remoteViews;

    private CharSequence body;
    private CharSequence title;

    private Bitmap largeIcon;

    /**
     * Passed to PreferenceHelper.buildNotificationButton for every button, and stays -1 unless
     * setRequestCode is called.
     */
    private int requestCode = -1;

    private boolean isExpanded = false;
    private boolean isCollapsed = false;

    public PlainNotificationBuilder (Context context) {
        this.context = context;
        if(context != null){
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.simple_notification);
        }else{
            String tag = AdpPushClient.TAG;
        }
    }

    public final PlainNotificationBuilder setBody(CharSequence body){
        // A null argument throws here through toString(). Each platform line separator becomes a
        // space, so with separator "\n" the text "Hi\nthere" is stored as "Hi there".
        this.body = body.toString().replace(System.getProperty("line.separator"), " ");
        if(remoteViews==null){
            String tag = AdpPushClient.TAG;
            return this;
        }

        // The unflattened argument goes to bodyTextView here, and build() later overwrites it with
        // the flattened field.
        remoteViews.setTextViewText(R.id.bodyTextView , body);

        return this;
    }

    public final PlainNotificationBuilder setTitle(CharSequence title){
        this.title = title;
        if(remoteViews==null){
            String tag = AdpPushClient.TAG;
            return this;
        }

        if(title != null){
            remoteViews.setTextViewText(R.id.titleTextView, title);
        }else{
            // A later non-null title only sets the text; it does not make titleTextView visible again.
            remoteViews.setViewVisibility(R.id.titleTextView, View.GONE);
        }

        return this;
    }

    public final PlainNotificationBuilder setLargeIcon(Bitmap largeIcon){

        this.largeIcon = largeIcon;

        if(remoteViews==null){
            String tag = AdpPushClient.TAG;
            return this;
        }

        // A non-null icon is only stored here, because build() picks its slot once the text
        // direction is known.
        if(largeIcon == null){
            remoteViews.setViewVisibility(R.id.leftLargeIconImageView, View.GONE);
            remoteViews.setViewVisibility(R.id.rightLargeIconImageView, View.GONE);
        }

        return this;
    }

    public final PlainNotificationBuilder setRequestCode(int requestCode){
        this.requestCode = requestCode;
        return this;
    }

    private ArrayList<NotificationCompat.Action> actions;
    /**
     * The list reference is kept rather than copied, so changes made to it before build() show up
     * in the buttons.
     */
    public final PlainNotificationBuilder setActions(ArrayList<NotificationCompat.Action> actions){
        this.actions = actions;
        return this;
    }

    public final RemoteViews build(){

        // Only true when the constructor got a null context, and callers then receive null instead
        // of views.
        if(remoteViews == null){
            String tag = AdpPushClient.TAG;
            return null;
        }

        // The body must have been set before build(). Its direction sets the gravity of titleAndBodyLayout and
        // picks the large icon slot.
        boolean isLeftToRight = PreferenceHelper.isLeftToRight2(body.toString());
        if(isLeftToRight) remoteViews.setInt(R.id.titleAndBodyLayout, "setGravity", Gravity.START);
        else remoteViews.setInt(R.id.titleAndBodyLayout, "setGravity", Gravity.END);

        // On API 23 and lower, parentLayout gets 10dp padding (density 2 gives 20 px) on every side except
        // the bottom.
        if(Build.VERSION.SDK_INT <= 23){
            if(remoteViews == null){
                String tag = AdpPushClient.TAG;
            }else{
                // Converts dp to px with rounding. Density 1.5 gives 15 + 0.5, truncated to 15,
                // and density 2.625 gives 26.25 + 0.5, truncated to 26.
                int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
                remoteViews.setViewPadding(R.id.parentLayout, padding, padding, padding, 0);
            }
        }

        if(body == null) {
            remoteViews.setViewVisibility(R.id.bodyTextView, View.GONE);
        }else{
            remoteViews.setTextViewText(R.id.bodyTextView, body);
        }

        // A blank or whitespace-only title hides titleTextView and gives bodyTextView a 10dp top padding instead.
        if(title == null || title.toString().trim().length() == 0) {
            remoteViews.setViewVisibility(R.id.titleTextView, View.GONE);
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
            remoteViews.setViewPadding(R.id.bodyTextView, 0, padding, 0, 0);
        }else{
            remoteViews.setTextViewText(R.id.titleTextView, title);
        }

        // Both slots are hidden first, so at most one is visible even if an earlier setter or
        // build() call showed one.
        remoteViews.setViewVisibility(R.id.leftLargeIconImageView, View.GONE);
        remoteViews.setViewVisibility(R.id.rightLargeIconImageView, View.GONE);
        if(largeIcon != null){
            if(isLeftToRight){
                remoteViews.setImageViewBitmap(R.id.leftLargeIconImageView, largeIcon);
                remoteViews.setViewVisibility(R.id.leftLargeIconImageView, View.VISIBLE);
            }else{
                remoteViews.setImageViewBitmap(R.id.rightLargeIconImageView, largeIcon);
                remoteViews.setViewVisibility(R.id.rightLargeIconImageView, View.VISIBLE);
            }
        }

        // Buttons always start at the leading edge, whatever text direction was chosen above.
        remoteViews.setInt(R.id.actionsLayout, "setGravity", Gravity.START);
        // At most three buttons are added, in list order. A null or empty list hides actionsLayout.
        if(actions != null && !actions.isEmpty()){
            // Five actions give three buttons, and two actions give two.
            int buttonNumber = Math.min(actions.size(), 3);
            for(int i = 0; i < buttonNumber; i++){
                NotificationCompat.Action button = actions.get(i);
                remoteViews.addView(R.id.actionsLayout, PreferenceHelper.buildNotificationButton(button, requestCode, context));
            }
        }else{
            remoteViews.setViewVisibility(R.id.actionsLayout, View.GONE);
        }

        return remoteViews;
    }

}
