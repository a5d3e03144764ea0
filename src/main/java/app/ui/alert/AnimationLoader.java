/*
 * Loads an animation resource by its id through AnimationUtils, using the given context to reach
 * the resources.
 */
package app.ui.alert;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads the dialog's animations from res/anim.
 */
public class AnimationLoader {

    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
