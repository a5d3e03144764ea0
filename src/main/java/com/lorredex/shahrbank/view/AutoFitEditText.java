/*
 * Combines an EditText and a TextView, inflated from a layout, into one view. The TextView mirrors
 * the typed text and falls back to a hint resource in a muted colour when the field is empty.
 * Styled attributes read in the constructor supply the hint, four compound drawables applied to
 * both children, an optional length limit and an optional input type. A text watcher and a focus
 * listener keep the TextView in step, while setText and getText work through the inner EditText.
 */
package com.lorredex.shahrbank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import androidx.core.content.ContextCompat;

import app.popup.StyleableAttributes;

public class AutoFitEditText extends FrameLayout {
    public EditText editText;
    public TextView hintView;
    public Drawable drawableLeft;
    public Drawable drawableTop;
    public Drawable drawableBottom;
    public Drawable drawableRight;
    public int hintResId;
    public int inputType;
    public int maxLength;

    public AutoFitEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initViews has to run first, because applyAttributes writes to editText and hintView,
        // which stay null until the layout is inflated.
        initViews();
        applyAttributes(context, attrs, defStyle, 0);
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.auto_fit_edit_text, this, true);
        editText = (EditText) view.findViewById(R.id.edittext);
        hintView = (TextView) view.findViewById(R.id.textview);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit copies the full text into hintView in the normal list colour,
                // including an edit that clears the field to empty.
                hintView.setText(s.toString());
                hintView.setTextColor(ContextCompat.getColor(getContext(), R.color.list_text_color));
            }
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            // Gaining focus on an empty field blanks the mirror. Losing focus restores the hint
            // only when hintResId is set, so without a hint the mirror stays blank.
            if (hasFocus) {
                if (editText.getText().length() == 0) {
                    hintView.setText("");
                    hintView.setTextColor(ContextCompat.getColor(getContext(), R.color.line));
                }
            } else {
                if (editText.getText().length() == 0) {
                    if (hintResId != 0) {
                        hintView.setText(hintResId);
                        hintView.setTextColor(ContextCompat.getColor(getContext(), R.color.line));
                    }
                }
            }
        });
    }

    public void applyAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // The numeric indexes below are positions in StyleableAttributes.AutoFitEditText, so
        // reordering that array changes which attribute each index reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttributes.AutoFitEditText, defStyle, defStyleRes);
        hintResId = typedArray.getResourceId(4, 0);
        drawableTop = typedArray.getDrawable(3);
        drawableLeft = typedArray.getDrawable(1);
        drawableBottom = typedArray.getDrawable(0);
        drawableRight = typedArray.getDrawable(2);
        // -1 means the attribute is absent, and in that case neither a length filter nor an input
        // type is applied.
        maxLength = typedArray.getInt(6, -1);
        inputType = typedArray.getInt(5, -1);
        if (hintResId != 0)
            hintView.setText(hintResId);
        hintView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        editText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        if (maxLength != -1) {
            InputFilter[] fArray = new InputFilter[1];
            // setFilters replaces any filters the EditText already had with this single length
            // filter.
            fArray[0] = new InputFilter.LengthFilter(maxLength);
            editText.setFilters(fArray);
        }
        if (inputType != -1)
            editText.setInputType(inputType);
        // The TypedArray is recycled only after the last read, since it must not be used
        // afterward.
        typedArray.recycle();
    }

    // Shows the hint instead of the text when the text is empty
    public void setText(String text) {
        // This fires the watcher, which copies the text in the normal colour. The lines below then
        // override that result: empty or null text with a hint shows the hint in the muted colour,
        // and anything else is shown as given.
        editText.setText(text);
        if (text == null || text.length() == 0)
            if (hintResId != 0) {
                hintView.setText(hintResId);
                hintView.setTextColor(ContextCompat.getColor(getContext(), R.color.line));
                return;
            }
        hintView.setText(text);
    }

    public String getText() {
        // The value comes from the EditText rather than the mirror, so the hint never appears in
        // the result.
        return editText.getText().toString();
    }
}
