package app.popup;

import com.lorredex.shahrbank.R;

/**
 * Attribute arrays of the custom views, read by index (res/values/a1.xml keeps that order).
 */
public class StyleableAttributes {
    /** GiftCardView: touchEnabled, backgroundColor, imageResource, text, textColor, font, textSize, textLeft, textTop. */
    public static final int[] secondaryAttrs = R.styleable.GiftCardView;
    /** AutoFitEditText: drawableBottom, drawableLeft, drawableRight, drawableTop, hint, inputType, maxLength. */
    public static final int[] AutoFitEditText = R.styleable.AutoFitEditText;
}
