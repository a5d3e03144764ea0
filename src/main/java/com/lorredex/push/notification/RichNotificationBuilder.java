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

/**
 * Builds the custom content view for a notification. Setters store each value and also write it
 * into the current views, but build() applies every stored field again, so the stored fields
 * decide the result.
 */
public final class RichNotificationBuilder {

    private Context context;

    private RemoteViews remoteViews;

    private CharSequence body;
    private CharSequence title;

    private Bitmap largeIcon;
    private Bitmap bigPicture;

    private int requestCode = -1;

    private boolean isExpanded = false;
    private boolean isCollapsed = false;

    /**
     * With a null context no views are created. Each setter then only stores its value, and
     * build() returns null.
     */
    public RichNotificationBuilder (Context context) {
        this.context = context;
        if(context != null){
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.big_text_notification);
        }else{
            String tag = AdpPushClient.TAG;
        }
    }

    public final RichNotificationBuilder setBody(CharSequence body){
        this.body = body;
        if(remoteViews==null){
            String tag = AdpPushClient.TAG;
            return this;
        }

        if(body != null){
            remoteViews.setTextViewText(R.id.bodyTextView, body);
            remoteViews.setViewVisibility(R.id.bodyTextView, View.VISIBLE);
        }else{
            remoteViews.setViewVisibility(R.id.bodyTextView, View.GONE);
        }

        return this;
    }

    public final RichNotificationBuilder setTitle(CharSequence title){
        this.title = title;
        if(remoteViews==null){
            String tag = AdpPushClient.TAG;
            return this;
        }

        if(title != null){
            remoteViews.setTextViewText(R.id.titleTextView, title);
            remoteViews.setViewVisibility(R.id.titleTextView, View.VISIBLE);
        }else{
            remoteViews.setViewVisibility(R.id.titleTextView, View.GONE);
        }

        return this;
    }

    public final RichNotificationBuilder setBigPicture(Bitmap image){
        this.bigPicture = image;
        if(remoteViews==null){
            String tag = AdpPushClient.TAG;
            return this;
        }

        if(image != null){
            remoteViews.setImageViewBitmap(R.id.bigPictureImageView, image);
            remoteViews.setViewVisibility(R.id.bigPictureImageView, View.VISIBLE);
        }else{
            remoteViews.setViewVisibility(R.id.bigPictureImageView, View.GONE);
        }

        return this;
    }

    public final RichNotificationBuilder setLargeIcon(Bitmap largeIcon){

        this.largeIcon = largeIcon;

        if(remoteViews==null){
            String tag = AdpPushClient.TAG;
            return this;
        }

        if(largeIcon == null){
            remoteViews.setViewVisibility(R.id.leftLargeIconImageView, View.GONE);
            remoteViews.setViewVisibility(R.id.rightLargeIconImageView, View.GONE);
        }

        return this;
    }

    /**
     * Passed to every action button built in build(). It stays -1 unless set.
     */
    public final RichNotificationBuilder setRequestCode(int requestCode){
        this.requestCode = requestCode;
        return this;
    }

    private ArrayList<NotificationCompat.Action> actions;
    public final RichNotificationBuilder setActions(ArrayList<NotificationCompat.Action> actions){
        this.actions = actions;
        return this;
    }

    public final RemoteViews build(){

        if(remoteViews == null){
            String tag = AdpPushClient.TAG;
            return null;
        }

        // With no big picture, the views are replaced by a fresh R.layout.no_pic_big_text_notification instance, so
        // everything the setters wrote is dropped. The steps below must come after this line
        // because they are what fill that new instance.
        if(bigPicture == null){
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.no_pic_big_text_notification);
        }

        // The body must be set before build(), since toString() on a null body throws. Its
        // direction sets the gravity of titleAndBodyLayout and picks the large icon slot further down.
        boolean isLeftToRight = PreferenceHelper.isLeftToRight2(body.toString());
        if(isLeftToRight) remoteViews.setInt(R.id.titleAndBodyLayout, "setGravity", Gravity.START);
        else remoteViews.setInt(R.id.titleAndBodyLayout, "setGravity", Gravity.END);

        // On API 23 and lower, parentLayout gets 10dp padding on the left, top and right sides, and none at
        // the bottom.
        if(Build.VERSION.SDK_INT <= 23){
            if(remoteViews == null){
                String tag = AdpPushClient.TAG;
            }else{
                int padding = PreferenceHelper.dpToPx(10, context);
                remoteViews.setViewPadding(R.id.parentLayout, padding, padding, padding, 0);
            }
        }

        if(body == null) {
            remoteViews.setViewVisibility(R.id.bodyTextView, View.GONE);
        }else{
            remoteViews.setTextViewText(R.id.bodyTextView, body);
        }

        // A title made only of whitespace counts as missing. titleTextView is hidden and bodyTextView is moved down
        // by a 10dp top padding instead.
        if(title == null || title.toString().trim().length() == 0) {
            remoteViews.setViewVisibility(R.id.titleTextView, View.GONE);
            // Converts 10dp to pixels, rounded to the nearest pixel. At density 2.75 this gives
            // 27.5 + 0.5, which is 28 px.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
            remoteViews.setViewPadding(R.id.bodyTextView, 0, padding, 0, 0);
        }else{
            remoteViews.setTextViewText(R.id.titleTextView, title);
        }

        if(bigPicture == null) {
            remoteViews.setViewVisibility(R.id.bigPictureImageView, View.GONE);
        }else{
            remoteViews.setImageViewBitmap(R.id.bigPictureImageView, bigPicture);
        }

        // Both icon slots are hidden first, so at most one is shown: leftLargeIconImageView for left-to-right text,
        // rightLargeIconImageView otherwise.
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

        remoteViews.setInt(R.id.actionsLayout, "setGravity", Gravity.START);
        // Only the first three actions become buttons, in list order. Any further actions are
        // ignored, and a null or empty list hides actionsLayout.
        if(actions != null && !actions.isEmpty()){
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
