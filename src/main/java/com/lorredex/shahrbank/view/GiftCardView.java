/*
 * Draws a preview gift card: an ImageView whose canvas gets a rounded background, a card image, a
 * greeting line the user can place, and fixed card details (expiry, amount, CVV2, masked number).
 * Layout attributes read in the constructor set the greeting's font, color, size and start point.
 * Setters and drag gestures then move that point, held in TextPosition in pixels, within limits
 * checked in dp. Those checks convert pixels to dp with the system density. setAlign moves the
 * text only after one onDraw has run, because it waits for textBounds, which onDraw creates.
 */
package com.lorredex.shahrbank.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lorredex.shahrbank.R;

import app.popup.StyleableAttributes;
import app.util.PercentUtil;

public class GiftCardView extends ImageView {

    /**
     * Holds the greeting's anchor in pixels. posX is the horizontal centre because textPaint is
     * centre-aligned, and posY is the text baseline. The constructor's text argument is not
     * stored.
     */
    public class TextPosition {
        public float posX;
        public float posY;

        public TextPosition(String text, float x, float y) {
            posX = x;
            posY = y;
        }

        public void setPosX(float posX) {
            this.posX = posX;
        }

        public void setPosY(float posY) {
            this.posY = posY;
        }
    }

    /**
     * Choices for setAlign: LEFT and RIGHT pin a text edge to the horizontal margin, and CENTER
     * puts the centre at half the view width.
     */
    public enum Align {
        LEFT, CENTER, RIGHT;
    }

    /**
     * The four detail paints use the bundled sans_medium font and centre alignment, so each x
     * passed to drawText in onDraw is the text's midpoint.
     */
    public Paint amountPaint;
    public Paint cvv2Paint;
    public Paint expireDatePaint;
    public Paint cardNumberPaint;

    public Paint textPaint;
    public Paint backgroundPaint;
    public Paint bitmapPaint;
    public int textLeft;
    public int textTop;
    public int textColor = Color.BLACK;
    public int imageResource;
    public String giftCardText = "Sample Text";
    /**
     * Bitmap drawn over the card: either the user bitmap itself or a cached decode of
     * imageResource scaled to the view size.
     */
    public Bitmap scaledBitmap;
    /**
     * Font name as given by the attribute or setFont. initFromAttributes turns it into an asset
     * path, so "Elham.ttf" becomes "fonts/Elham.ttf".
     */
    public String font = "Elham.ttf";
    /**
     * Greeting size in dp, multiplied by the display density whenever it is applied to textPaint.
     */
    public float textSize = 14;
    /**
     * Last computed left edge of the greeting in dp, written by the margin setters and setFont
     * before any move.
     */
    public float realTextMarginFromLeft;
    public float realTextMarginFromTop;
    public String amount = "1000 ریال";
    public int leftMargin;
    public int rightMargin;
    public int topMargin;
    public int bottomMargin;
    /**
     * When true, onTouchEvent consumes touches and drags move the greeting.
     */
    public boolean touchEnabled = true;
    public TextPosition textPosition;
    /**
     * Both values are in dp: the greeting's edges must stay between 15 and 305 dp (320 minus 15).
     */
    public int horizontalMargin = 15;
    public int maxWidth = 320;
    public Rect imageSrcRect;
    public RectF imageRect;
    /**
     * Created with the view size on the first draw and reused afterwards.
     */
    public RectF cardRect;
    /**
     * Created by the first onDraw. Only left and top are set, holding the last text start point
     * that lay inside the view.
     */
    public Rect textBounds;
    /**
     * Vertical band in dp for the greeting. A drag is accepted only for y strictly between 60 and
     * 130 dp.
     */
    public int topLimit = 60;
    public int bottomLimit = 130;
    public int backgroundColor = Color.LTGRAY;
    public int giftCardWidth;
    public int giftCardHeight;
    public Typeface typeface;
    public Align align;

    public GiftCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    /**
     * Attribute indices: 0 touch, 1 background color, 2 card image, 3 text, 4 text color, 5 font,
     * 6 text size, 7 left, 8 top. textPosition is still null here, so the setters called below
     * only store their fields.
     */
    public final void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.secondaryAttrs);
        setTextTop((int) typedArray.getDimension(8, dpToPx(100)));
        setTextLeft((int) typedArray.getDimension(7, dpToPx(160)));
        if (typedArray.getString(3) != null) setGiftCardText(typedArray.getString(3));
        setTextColor(typedArray.getColor(4, textColor));
        setGiftCardImageResource(typedArray.getResourceId(2, 0));
        // This is ImageView's own image, which super.onDraw paints first. The card image from
        // index 2 is kept separately in imageResource and drawn by onDraw.
        setImageResource(R.drawable.gift_card_placeholder);
        // The size read here is replaced below when the font name matches one of the listed asset
        // paths.
        setTextSize(typedArray.getFloat(6, textSize));
        touchEnabled = typedArray.getBoolean(0, touchEnabled);
        setGiftCardBackgroundColor(typedArray.getColor(1, backgroundColor));
        String myFont = typedArray.getString(5);
        if (myFont != null && !myFont.isEmpty()) {
            setFont(myFont);
        }
        typedArray.recycle();

        // Takes the color read above. Later calls to setGiftCardBackgroundColor update only the
        // field, not this paint.
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);

        amountPaint = new Paint();
        amountPaint.setAntiAlias(true);
        amountPaint.setTextAlign(Paint.Align.CENTER);
        amountPaint.setColor(getTextColor());
        // Detail sizes are fixed dp values (10, and 12 for the card number) scaled by density.
        // cardNumberPaint's size is overwritten by fitTextToWidth on every draw.
        amountPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
        Typeface typeface1 = Typeface.createFromAsset(getContext().getAssets(), "fonts/sans_medium.ttf");
        amountPaint.setTypeface(typeface1);

        cvv2Paint = new Paint();
        cvv2Paint.setAntiAlias(true);
        cvv2Paint.setTextAlign(Paint.Align.CENTER);
        cvv2Paint.setTextSize(10 * getResources().getDisplayMetrics().density);
        cvv2Paint.setColor(getTextColor());
        cvv2Paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/sans_medium.ttf"));

        expireDatePaint = new Paint();
        expireDatePaint.setAntiAlias(true);
        expireDatePaint.setTextSize(10 * getResources().getDisplayMetrics().density);
        expireDatePaint.setTextAlign(Paint.Align.CENTER);
        expireDatePaint.setColor(getTextColor());
        expireDatePaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/sans_medium.ttf"));

        cardNumberPaint = new Paint();
        cardNumberPaint.setAntiAlias(true);
        cardNumberPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        cardNumberPaint.setColor(Color.BLACK);
        cardNumberPaint.setTextAlign(Paint.Align.CENTER);
        cardNumberPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/sans_medium.ttf"));

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setTextAlign(Paint.Align.CENTER);

        textPaint = new Paint();
        // Builds the asset path by adding "fonts/" if absent, and ".ttf" unless the name already
        // contains ".ttf" or ".otf". For example, "B Nazanin" becomes "fonts/B Nazanin.ttf" and
        // "dastnevis.otf" becomes "fonts/dastnevis.otf".
        String fontName = getFont();
        StringBuilder fontAddress = new StringBuilder();
        if (!fontName.contains("fonts/")) {
            fontAddress.append("fonts/");
            if (!fontName.contains(".ttf")) {
                if (!fontName.contains(".otf")) fontAddress.append(fontName).append(".ttf");
                else fontAddress.append(fontName).append(".otf");
            } else {
                fontAddress.append(fontName);
            }
        } else {
            if (!fontName.contains(".ttf")) {
                if (!fontName.contains(".otf")) fontAddress.append(fontName).append(".ttf");
                else fontAddress.append(fontName).append(".otf");
            } else {
                fontAddress.append(fontName);
            }
        }
        // The switch tests the raw name, not the built path. Its sizes therefore apply only when
        // the attribute already gave a full "fonts/..." path with extension; the default
        // "Elham.ttf" keeps the current textSize.
        switch (fontName) {
            case "fonts/IranNastaliq.ttf":
                textSize = 26;
                break;
            case "fonts/B Titr Bold.ttf":
                textSize = 28;
                break;
            case "fonts/B Kamran Bold_0.ttf":
                textSize = 28;
                break;
            case "fonts/B Kamran Outline_0.ttf":
                textSize = 28;
                break;
            case "fonts/B Kamran.ttf":
                textSize = 28;
                break;
            case "fonts/dastnevis.otf":
                textSize = 26;
                break;
            case "fonts/Elham.ttf":
                textSize = 32;
                break;
            case "fonts/B Nazanin.ttf":
                textSize = 26;
                break;

        }

        textPaint.setAntiAlias(true);
        // Loads the typeface from the built asset path unless a Typeface is already assigned to
        // the field.
        if (getTypeface() == null) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAddress.toString());
            textPaint.setTypeface(typeface);
        } else {
            textPaint.setTypeface(getTypeface());
        }

        textPaint.setColor(getTextColor());
        // textSize is in dp; for example, 32 at density 2 gives 64 px.
        textPaint.setTextSize(textSize * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The start position comes from the text left/top attributes; their defaults go through
        // dpToPx, which scales by xdpi/160 rather than density.
        // With an xdpi of 320, 160 dp becomes 320 px.
        textPosition = new TextPosition(giftCardText, textLeft, textTop);
    }


    /**
     * Draw order is ImageView image, rounded background, card bitmap, greeting, then the details.
     * Sizes come from getWidth and getHeight on each frame.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setGiftCardWidth(getWidth());
        setGiftCardHeight(getHeight());


        // Sized on the first draw only, so a later size change keeps the first rectangle.
        if (cardRect == null) {
            cardRect = new RectF();
            cardRect.left = 0;
            cardRect.top = 0;
            cardRect.right = getWidth();
            cardRect.bottom = getHeight();
        }

        // Corner radius is 20 px on both axes.
        canvas.drawRoundRect(cardRect, 20, 20, backgroundPaint);
        // A bitmap from setBitmap wins over the resource image. The resource is decoded and scaled
        // to the view size on the first draw after scaledBitmap was cleared, which both setters do.
        if (getBitmap() != null) {
            scaledBitmap = getBitmap();
        } else {
            if (imageResource != 0) {
                if (scaledBitmap == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), imageResource);
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), false);
                }
            }
        }

        // The source spans the whole bitmap and the destination the whole view, so a user bitmap
        // of any size is stretched to fill the view.
        if (imageSrcRect == null) imageSrcRect = new Rect();
        imageSrcRect.left = 0;
        imageSrcRect.top = 0;
        if (scaledBitmap != null) {
            imageSrcRect.right = scaledBitmap.getWidth();
            imageSrcRect.bottom = scaledBitmap.getHeight();
        }

        if (imageRect == null) imageRect = new RectF();
        imageRect.left = 0;
        imageRect.top = 0;
        imageRect.right = getWidth();
        imageRect.bottom = getHeight();

        if (scaledBitmap != null) {
            // Once a bitmap has been drawn, backgroundPaint stays transparent for every later
            // frame, so the rounded background shows only until a bitmap appears.
            backgroundPaint.setColor(Color.TRANSPARENT);
            canvas.drawBitmap(scaledBitmap, imageSrcRect, imageRect, bitmapPaint);
        }

        if (textBounds == null) {
            textBounds = new Rect();
        }
        textPaint.setColor(getTextColor());
        if (getTypeface() != null) textPaint.setTypeface(getTypeface());

        // Values outside the view leave the previous textBounds start in place. getCurrentLeft and
        // getCurrentTop read these values.
        if (textLeft > 0 && textLeft < (getWidth())) textBounds.left = textLeft;
        if (textTop > 0 && textTop < (getHeight()))
            textBounds.top = textTop;
        // A font switch like the one in initFromAttributes, but with other sizes, applied on every
        // frame. For the listed fonts it overrides setTextSize and the resizing done by
        // setGiftCardText.
        switch (font) {
            case "fonts/IranNastaliq.ttf":
                textSize = 30;
                break;
            case "fonts/B Titr Bold.ttf":
                textSize = 23;
                break;
            case "fonts/B Kamran.ttf":
                textSize = 22;
                break;
            case "fonts/dastnevis.otf":
                textSize = 26;
                break;
            case "fonts/Elham.ttf":
                textSize = 23;
                break;
            case "fonts/B Nazanin.ttf":
                textSize = 26;
                break;
        }

        textPaint.setTextSize(textSize * getResources().getDisplayMetrics().density);
        // Because of centre alignment, posX is the text's midpoint and posY its baseline.
        canvas.drawText(giftCardText, textPosition.posX, textPosition.posY, textPaint);

        Rect bounds = new Rect();
        String cvv2Expire = "99/06 : تاریخ انقضا";
        expireDatePaint.getTextBounds(cvv2Expire, 0, cvv2Expire.length(), bounds);
        expireDatePaint.setColor(getTextColor());
        // leftBound holds the baseline y and eDLeft the centre x, both from the system density.
        // The expiry's centre is 15 dp plus half its measured width, so its left edge sits at 15
        // dp.
        int leftBound = (int) (180 * Resources.getSystem().getDisplayMetrics().density);
        int eDLeft = (int) ((int) (15 * Resources.getSystem().getDisplayMetrics().density) + (expireDatePaint.measureText(cvv2Expire) / 2f));
        canvas.drawText(cvv2Expire, eDLeft, leftBound, expireDatePaint);

        Rect amountBounds = new Rect();
        amountPaint.getTextBounds(getAmount(), 0, amount.length(), amountBounds);
        amountPaint.setColor(getTextColor());
        leftBound = (int) (160 * Resources.getSystem().getDisplayMetrics().density);
        // The amount's centre is 305 dp minus half its width, so its right edge lands at 305 dp on
        // a 160 dp baseline. For example, at density 2 with a 100 px width, the centre is 610
        // minus 50, which is 560 px.
        eDLeft = (int) ((int) (305 * Resources.getSystem().getDisplayMetrics().density) - (amountPaint.measureText(getAmount()) / 2f));
        canvas.drawText(getAmount(), eDLeft, leftBound, amountPaint);

        cvv2Expire = "CVV2 : 1234";
        bounds = new Rect();
        cvv2Paint.getTextBounds(cvv2Expire, 0, cvv2Expire.length(), bounds);
        cvv2Paint.setColor(getTextColor());
        leftBound = (int) (180 * Resources.getSystem().getDisplayMetrics().density);
        // CVV2 is right-aligned to the same 305 dp edge, on the expiry's 180 dp baseline.
        eDLeft = (int) ((int) (305 * Resources.getSystem().getDisplayMetrics().density) - (cvv2Paint.measureText(cvv2Expire) / 2f));
        canvas.drawText(cvv2Expire, eDLeft, leftBound, cvv2Paint);

        String cardNumber = "5047   0629   ****   ****";
        bounds = new Rect();
        cardNumberPaint.getTextBounds(cvv2Expire, 0, cvv2Expire.length(), bounds);
        cardNumberPaint.setColor(getTextColor());
        leftBound = (int) (145 * Resources.getSystem().getDisplayMetrics().density);
        eDLeft = (int) (160 * Resources.getSystem().getDisplayMetrics().density);
        // Rescales cardNumberPaint so the masked number spans half the view width, centred at 160
        // dp on a 145 dp baseline.
        fitTextToWidth(cardNumberPaint, getWidth() / 2, cardNumber);
        canvas.drawText(cardNumber, eDLeft, leftBound, cardNumberPaint);
    }

    public String getGiftCardText() {
        return giftCardText;
    }

    /**
     * Each side check moves the text 20 px inward and shrinks textSize by 1 when that edge crosses
     * the 15–305 dp band, and otherwise grows it while below 20. Width is measured once, before
     * any change. For example, with the centre at 160 dp and width 320 dp, the left edge is 0, so
     * +20 px and size −1; the right edge is 320, so −20 px and size −1. The position is unchanged
     * and the size drops by 2.
     */
    public void setGiftCardText(String giftCardText) {
        this.giftCardText = giftCardText;

        // fix text position
        if (textPosition != null) {
            int posX = (int) pxToDp((int) textPosition.posX);
            int w = (int) textPaint.measureText(giftCardText);
            int widthDP = (int) pxToDp(w);
            int initialWidth = widthDP / 2;
            int cal = posX - initialWidth;
            int cal2 = posX + initialWidth;
            if (cal < horizontalMargin) {
                textPosition.posX += 20;
                textSize--;
                textPaint.setTextSize(textSize * getResources().getDisplayMetrics().density);
            } else {
                if (textSize < 20) {
                    textSize++;
                    textPaint.setTextSize(textSize * getResources().getDisplayMetrics().density);
                }
            }

            if (cal2 > maxWidth - horizontalMargin) {
                textPosition.posX -= 20;
                textSize--;
                textPaint.setTextSize(textSize * getResources().getDisplayMetrics().density);
            } else {
                if (textSize < 20) {
                    textSize++;
                    textPaint.setTextSize(textSize * getResources().getDisplayMetrics().density);
                }
            }
        }
        invalidate();
    }

    public Bitmap getBitmap() {
        return userBitmap;
    }

    /**
     * onDraw draws the user bitmap directly. Clearing the cache matters when null is passed, so
     * that the next draw decodes the resource image again.
     */
    public void setBitmap(Bitmap bitmap) {
        userBitmap = bitmap;
        scaledBitmap = null;
        invalidate();
    }

    public Bitmap userBitmap;

    public int getTextTop() {
        return textTop;
    }

    public int getTextLeft() {
        return textLeft;
    }

    /**
     * Keeps the stored top and the drawn baseline in step once textPosition exists.
     */
    public void setTextTop(int textTop) {
        this.textTop = textTop;
        if (textPosition != null) {
            textPosition.posY = textTop;
        }
        invalidate();
    }

    public void setTextLeft(int textLeft) {
        this.textLeft = textLeft;
        if (textPosition != null) {
            textPosition.posX = textLeft;
        }
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getGiftCardImageResource() {
        return imageResource;
    }

    /**
     * 0 means no card image. Clearing scaledBitmap makes the next draw decode and scale the new
     * resource.
     */
    public void setGiftCardImageResource(int giftCardImageResource) {
        this.imageResource = giftCardImageResource;
        scaledBitmap = null;
        invalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * Only stores the value; textPaint picks it up at the next onDraw, where the listed fonts
     * override it.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public int getGiftCardLeftMargin() {
        return leftMargin;
    }

    /**
     * Moves the greeting left by the given pixels unless its left edge is already under 15 dp. The
     * edge is stored before the move, and nothing is stored, leftMargin included, before
     * textPosition exists. For example, at density 2, posX 100 px is 50 dp; width 40 px is 20 dp,
     * so the edge is 40 dp and posX becomes 100 minus the margin.
     */
    public void setGiftCardLeftMargin(int giftCardLeftMargin) {
        if (textPosition != null) {
            leftMargin = giftCardLeftMargin;
            int posX = (int) textPosition.posX;
            float pxToDpPosX = pxToDp(posX);
            float pxToDpTextWidth = pxToDp((int) textPaint.measureText(giftCardText));
            pxToDpTextWidth = pxToDpTextWidth / 2;
            float realLeft = pxToDpPosX - pxToDpTextWidth;
            setRealTextMarginFromLeft(realLeft);
            if (realLeft < (horizontalMargin)) {
                return;
            }
            textPosition.posX -= giftCardLeftMargin;
            setTextLeft((int) textPosition.posX);
        }
    }

    public int getGiftCardRightMargin() {
        return rightMargin;
    }

    /**
     * Mirrors the left setter. It also stores the left edge, then refuses the move when the right
     * edge exceeds 305 dp.
     */
    public void setGiftCardRightMargin(int giftCardRightMargin) {
        if (textPosition != null) {
            rightMargin = giftCardRightMargin;
            int posX = (int) textPosition.posX;
            float pxToDpPosX = pxToDp(posX);
            float pxToDpTextWidth = pxToDp((int) textPaint.measureText(giftCardText));
            pxToDpTextWidth = pxToDpTextWidth / 2;
            float realLeft = pxToDpPosX - pxToDpTextWidth;
            setRealTextMarginFromLeft(realLeft);
            realLeft = pxToDpPosX + pxToDpTextWidth;
            if (realLeft > maxWidth - horizontalMargin){
                return;
            }
            textPosition.posX += giftCardRightMargin;
            setTextLeft((int) textPosition.posX);
        }
    }

    public int getGiftCardTopMargin() {
        return topMargin;
    }

    /**
     * Takes half the text height from the baseline in dp as the top edge and stores it. It moves
     * up by the given pixels unless that top is below 60 dp.
     */
    public void setGiftCardTopMargin(int giftCardTopMargin) {
        if (textPosition != null) {
            topMargin = giftCardTopMargin;
            int posY = (int) textPosition.posY;
            Rect bounds = new Rect();
            textPaint.getTextBounds(getGiftCardText(), 0, getGiftCardText().length(), bounds);
            int textHeight = bounds.height();
            float pxToDpTextHeight = pxToDp(textHeight);
            pxToDpTextHeight = pxToDpTextHeight / 2;

            float pxToDpPosY = pxToDp(posY);
            float realTop = pxToDpPosY - pxToDpTextHeight;
            setRealTextMarginFromTop(realTop);
            if (realTop < (topLimit)) {
                return;
            }
            textPosition.posY -= giftCardTopMargin;
            setTextTop((int) textPosition.posY);
        }
    }

    public int getGiftCardBottomMargin() {
        return bottomMargin;
    }

    /**
     * Stores the same top estimate, then refuses to move down when the baseline plus half the
     * height exceeds 130 dp.
     */
    public void setGiftCardBottomMargin(int giftCardBottomMargin) {
        if (textPosition != null) {
            bottomMargin = giftCardBottomMargin;
            int posY = (int) textPosition.posY;
            float pxToDpPosY = pxToDp(posY);
            Rect bounds = new Rect();
            textPaint.getTextBounds(getGiftCardText(), 0, getGiftCardText().length(), bounds);
            int textHeight = bounds.height();
            float pxToDpTextHeight = pxToDp(textHeight);
            pxToDpTextHeight = pxToDpTextHeight / 2;
            float realBottom = pxToDpPosY - pxToDpTextHeight;
            setRealTextMarginFromTop(realBottom);
            realBottom = pxToDpPosY + pxToDpTextHeight;
            if (realBottom > bottomLimit){
                return;
            }
            textPosition.posY += giftCardBottomMargin;
            setTextTop((int) textPosition.posY);
        }
    }

    public String getFont() {
        return font;
    }

    /**
     * Only the name is stored; textPaint's typeface was loaded once in initFromAttributes, so
     * measurements use it. A right edge past 300 dp puts the centre at 290 dp minus half of
     * bounds.left plus width in px. The second check compares that same right-edge value against
     * 10 dp.
     */
    public void setFont(String font) {
        this.font = font;
        // called from the constructor before the paints and the text position exist
        if (textPosition == null) {
            return;
        }
        int posX = (int) textPosition.posX;
        float pxToDpPosX = pxToDp(posX);
        float pxToDpTextWidth = pxToDp((int) textPaint.measureText(giftCardText));
        pxToDpTextWidth = pxToDpTextWidth / 2;
        float realLeft = pxToDpPosX - pxToDpTextWidth;
        setRealTextMarginFromLeft(realLeft);
        realLeft = pxToDpPosX + pxToDpTextWidth;
        if (realLeft > 300) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(getGiftCardText(), 0, getGiftCardText().length(), bounds);
            int diff = bounds.left + bounds.width();
            textPosition.posX = ((int) (290 * Resources.getSystem().getDisplayMetrics().density)) - (diff / 2);
            setTextLeft((int) textPosition.posX);
            setTextTop((int) textPosition.posY);
        }
        if (realLeft < 10) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(getGiftCardText(), 0, getGiftCardText().length(), bounds);
            int diff = bounds.left + bounds.width();
            textPosition.posX = ((int) (horizontalMargin * Resources.getSystem().getDisplayMetrics().density)) - (diff / 2);
            setTextLeft((int) textPosition.posX);
            setTextTop((int) textPosition.posY);
        }
    }

    /**
     * Valid only after the first onDraw, which creates textBounds.
     */
    public int getCurrentLeft() {
        return textBounds.left;
    }

    public int getCurrentTop() {
        return textBounds.top;
    }

    /**
     * Divides by the system density, so 300 px at density 2 gives 150 dp. The int parameter drops
     * the fraction of the float coordinates passed in.
     */
    public static float pxToDp(int px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }


    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return (int) Math.round(dp * ((float) displayMetrics.xdpi / (DisplayMetrics.DENSITY_DEFAULT)));
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        invalidate();
    }

    public int getGiftCardBackgroundColor() {
        return backgroundColor;
    }

    public void setGiftCardBackgroundColor(int giftCardBackgroundColor) {
        this.backgroundColor = giftCardBackgroundColor;
        invalidate();
    }

    public int getGiftCardWidth() {
        return giftCardWidth;
    }

    public void setGiftCardWidth(int giftCardWidth) {
        this.giftCardWidth = giftCardWidth;
    }

    public int getGiftCardHeight() {
        return giftCardHeight;
    }

    public void setGiftCardHeight(int giftCardHeight) {
        this.giftCardHeight = giftCardHeight;
    }

    public float getRealTextMarginFromLeft() {
        return realTextMarginFromLeft;
    }

    public void setRealTextMarginFromLeft(float realTextMarginFromLeft) {
        this.realTextMarginFromLeft = realTextMarginFromLeft;
    }

    public float getRealTextMarginFromTop() {
        return realTextMarginFromTop;
    }

    public void setRealTextMarginFromTop(float realTextMarginFromTop) {
        this.realTextMarginFromTop = realTextMarginFromTop;
    }

    public Align getAlign() {
        return align;
    }

    /**
     * Before the first draw, textBounds is null, so only align is stored. diff is the text's
     * extent from its origin in px: LEFT puts the left edge at 15 dp, and RIGHT puts the right
     * edge at 305 dp. The setTextTop calls keep posY and trigger a redraw.
     */
    public void setAlign(Align align) {
        this.align = align;
        if (textPosition != null && textBounds != null && getAlign() != null) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(getGiftCardText(), 0, getGiftCardText().length(), bounds);
            int diff = bounds.left + bounds.width();
            switch (getAlign()) {
                case LEFT: {
                    textPosition.posX = (int) (horizontalMargin * Resources.getSystem().getDisplayMetrics().density) + (diff / 2);
                    setTextLeft((int) textPosition.posX);
                    setTextTop((int) textPosition.posY);
                }
                break;
                case CENTER: {
                    textPosition.posX = (getWidth()) / 2;
                    setTextLeft((int) textPosition.posX);
                    setTextTop((int) textPosition.posY);
                }
                break;
                case RIGHT: {
                    textPosition.posX = ((int) ((maxWidth - horizontalMargin) * Resources.getSystem().getDisplayMetrics().density)) - (diff / 2);
                    setTextLeft((int) textPosition.posX);
                    setTextTop((int) textPosition.posY);
                }
                break;
            }
        }
        invalidate();
    }

    /**
     * Takes the left edge in dp from textLeft, which setTextLeft keeps equal to posX, and hands it
     * to PercentUtil.widthToPercent.
     */
    public int getMarginLeftPercent() {
        int posX = getTextLeft();
        float pxToDpPosX = pxToDp(posX);
        int w = (int) textPaint.measureText(giftCardText);
        float pxToDpTextWidth = pxToDp(w);
        pxToDpTextWidth = pxToDpTextWidth / 2;
        float realLeft = pxToDpPosX - pxToDpTextWidth;
        return PercentUtil.widthToPercent(realLeft);
    }

    /**
     * Uses the same top-edge estimate as setGiftCardTopMargin and hands it to
     * PercentUtil.heightToPercent.
     */
    public int getMarginTopPercent() {
        int posY = getTextTop();
        Rect bounds = new Rect();
        textPaint.getTextBounds(getGiftCardText(), 0, getGiftCardText().length(), bounds);
        int textHeight = bounds.height();
        float pxToDpTextHeight = pxToDp(textHeight);
        pxToDpTextHeight = pxToDpTextHeight / 2;

        float pxToDpPosY = pxToDp(posY);
        float realTop = pxToDpPosY - pxToDpTextHeight;
        return PercentUtil.heightToPercent(realTop);
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
        invalidate();
    }

    /**
     * Returning touchEnabled for every action, including ACTION_DOWN, is what lets later move
     * events arrive. A move applies only if the text centred at the touch keeps its edges strictly
     * inside 15–305 dp and y strictly between 60 and 130 dp. For example, for text 100 dp wide, a
     * touch at 60 dp gives a left edge of 10 dp and is ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchEnabled) {
                int posX = (int) pxToDp((int) event.getX());
                int w = (int) textPaint.measureText(giftCardText);
                int widthDP = (int) pxToDp(w);
                int initialWidth = widthDP / 2;
                int cal = posX - initialWidth;
                int cal2 = posX + initialWidth;
                if (cal > horizontalMargin && cal2 < maxWidth - horizontalMargin) {
                    if ((pxToDp((int) event.getY()) < bottomLimit) && (pxToDp((int) event.getY()) > topLimit)) {
                        textPosition.setPosX(event.getX());
                        textPosition.setPosY(event.getY());
                        setTextLeft((int) textPosition.posX);
                        setTextTop((int) textPosition.posY);
                        invalidate();
                    }
                }
            }
        }
        return touchEnabled;
    }

    /**
     * Measures at 48 px and scales the size linearly. For example, if 48 px gives a 400 px width
     * and 300 px is wanted, the size becomes 36 px. Empty text measures 0 wide, which makes the
     * division infinite.
     */
    public static void fitTextToWidth(Paint paint, float desiredWidth, String text) {
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Calculate the desired size as a proportion of our testTextSize.
        float desiredTextSize = testTextSize * desiredWidth / bounds.width();

        // Set the paint for that size.
        paint.setTextSize(desiredTextSize);
    }
}
