/*
 * Lets the user design a gift card and send it as a save request. onCreateView reads the catalogue
 * lists from the fragment arguments, links a live GiftCardView preview to the amount, text, font,
 * alignment and color controls, loads the background image on a worker thread, and makes the
 * confirm button build a SaveGiftCardRequest from the chosen values. While one of the four arrow
 * views is held, onTouch and a shared Handler keep moving the text by repeated margin steps.
 * showPicker is the single chooser for amounts, preset texts, fonts and alignment, and it keeps
 * the open dialog in a shared field so that its confirm button can close it.
 */
package app.card.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.view.ColorSeekBar;
import com.lorredex.shahrbank.view.GiftCardView;

import app.ui.alert.MessageDialog;
import app.net.RequestSender;
import app.bank.request.StringUtil;
import app.card.request.SaveGiftCardRequest;
import app.account.form.BaseFragment;
import app.util.CornerTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;

/**
 * Serves as the touch listener for the four arrow views. onClick gives one 10-unit margin step for
 * each arrow id, and onTouch repeats that step while the arrow is held.
 */
public class GiftCardFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Formatted amounts shown in the amount picker, kept in the same order as amounts.
     */
    public ArrayList<String> amountOptions = new ArrayList<String>();
    /**
     * Font names shown in the font picker. The confirm button matches the shown name against this
     * list to find fontId.
     */
    public ArrayList<String> fontNames = new ArrayList<String>();
    /**
     * The three alignment labels. showPicker maps them, in this order, to RIGHT, CENTER and LEFT.
     */
    public ArrayList<String> justifyOptions = new ArrayList<String>();
    /**
     * The picker dialog shown most recently. Each showPicker call replaces it, and the picker's
     * confirm button dismisses whatever dialog this field holds.
     */
    public AlertDialog dialog = null;
    public RequestSender sender;
    public Typeface nastaliqFont;
    public Typeface titrFont;
    public Typeface kamranFont;
    public Typeface dastnevisFont;
    public Typeface elhamFont;
    public Typeface nazaninFont;
    public GiftCardView giftCardView;
    public EditText amountField;
    public EditText customTextField;
    public TextView fontView;
    public TextView justifyView;
    public ColorSeekBar colorSlider;
    /**
     * Raw amount strings from the "amounts_list" argument. Each one becomes one entry of
     * amountOptions.
     */
    public ArrayList<String> amounts;
    /**
     * Font names from the "fonts_list" argument. They are copied into fontNames for display.
     */
    public ArrayList<String> fontIds;
    /** The catalogue's font ids, in the order of the font names (fontIds). */
    public ArrayList<String> fontIdList;
    /**
     * Preset card texts from the "card_text_list" argument. When this list is empty or absent, the
     * custom text row is hidden.
     */
    public List<String> cardTexts;
    /**
     * True while the switch is on. In that state, tapping the text field no longer opens the
     * preset text picker, and the field is typed into freely.
     */
    public boolean useInputText = false;
    public String categoryId;
    /**
     * Written by the image thread and read by the Runnable that thread posts to the view.
     */
    public Bitmap backgroundBitmap;
    public String imageId;
    public String fileServerUrl;
    /**
     * Catalogue id of the chosen font, sent in the request. It starts as "1" and is set again from
     * the shown font name on each confirm.
     */
    public String fontId;
    // repeating margin nudges while an arrow is held down
    public Handler handler = new Handler();
    /**
     * Each run moves the text by 10 and queues itself again after 100 ms. The chain stops once
     * onTouch removes it and sets handler to null. Holding the arrow for 350 ms, for example,
     * gives steps at 100, 200 and 300 ms, so three calls.
     */
    public Runnable upRunnable = new Runnable() {
        @Override
        public void run() {
            giftCardView.setGiftCardTopMargin(10);
            if (handler != null) handler.postDelayed(this, 100);
        }
    };
    public Runnable downRunnable = new Runnable() {
        @Override
        public void run() {
            giftCardView.setGiftCardBottomMargin(10);
            if (handler != null) handler.postDelayed(this, 100);
        }
    };
    public Runnable leftRunnable = new Runnable() {
        @Override
        public void run() {
            giftCardView.setGiftCardLeftMargin(10);
            if (handler != null) handler.postDelayed(this, 100);
        }
    };
    public Runnable rightRunnable = new Runnable() {
        @Override
        public void run() {
            giftCardView.setGiftCardRightMargin(10);
            if (handler != null) handler.postDelayed(this, 100);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Asks these containers and their ancestors not to intercept touch events, and disables
        // the scroll view and its wrapper, so that touches on the card and the arrows go to their
        // own listeners.
        View view = inflater.inflate(R.layout.fragment_gift_card_design, container, false);
        RelativeLayout parent = view.findViewById(R.id.parent);
        parent.requestDisallowInterceptTouchEvent(true);
        ScrollView scrollView = view.findViewById(R.id.scrollView);
        scrollView.requestDisallowInterceptTouchEvent(true);
        scrollView.setEnabled(false);
        LinearLayout scrollViewWrapper = view.findViewById(R.id.scrollViewWrapper);
        LinearLayout layoutCustomText = view.findViewById(R.id.layout_custom_text);
        scrollViewWrapper.requestDisallowInterceptTouchEvent(true);
        scrollViewWrapper.setEnabled(false);
        giftCardView = view.findViewById(R.id.giftCard);
        // The placeholder drawable is shown until the worker thread below hands over the
        // downloaded background.
        Picasso.get().load(R.drawable.gift_card_placeholder).into(giftCardView);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // the positioning hint is shown only once
        if (settings.getBoolean("USE_ARROW_KEY", true)) {
            MaterialTapTargetPrompt.Builder overlay = new MaterialTapTargetPrompt.Builder(getActivity());
            overlay.setTarget(giftCardView);
            overlay.setPrimaryText("");
            overlay.setSecondaryText("به کمک فلش ها و لمس متن، جای متن دلخواهتان را تعیین کنید.");
            overlay.setSecondaryTextTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/sans_light .ttf"));
            overlay.setPromptBackground(new RectanglePromptBackground());
            overlay.setPromptFocal(new uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal());
            overlay.show();
            settings.edit().putBoolean("USE_ARROW_KEY", false).apply();
        }
        ImageView qrcodeView = view.findViewById(R.id.qrcode);

        View.inflate(getContext(), R.layout.fragment_image_dialog, null);
        final ImageView up = view.findViewById(R.id.up);
        up.setOnTouchListener(this);
        final ImageView down = view.findViewById(R.id.down);
        down.setOnTouchListener(this);
        final ImageView left = view.findViewById(R.id.left);
        left.setOnTouchListener(this);
        final ImageView right = view.findViewById(R.id.right);
        right.setOnTouchListener(this);


        // Each of the six typefaces is loaded once here. showPicker's font case picks among them
        // and passes setFont the asset path that matches each one.
        nastaliqFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/IranNastaliq.ttf");
        titrFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/B Titr Bold.ttf");
        kamranFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/B Kamran.ttf");
        dastnevisFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/dastnevis.otf");
        elhamFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Elham.ttf");
        nazaninFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/B Nazanin.ttf");


        sender = new RequestSender(getContext());

        // Each list is read only when its key is present. Note that the image id is read under the
        // key "imgeID".
        if (getArguments() != null) {
            if (getArguments().containsKey("fileServerURL"))
                fileServerUrl = getArguments().getString("fileServerURL");
            if (getArguments().containsKey("amounts_list")) {
                amounts = (ArrayList<String>) getArguments().getSerializable("amounts_list");
            }
            if (getArguments().containsKey("fonts_list")) {
                fontIds = (ArrayList<String>) getArguments().getSerializable("fonts_list");

            }
            if (getArguments().containsKey("fonts_id_list")) {
                fontIdList = (ArrayList<String>) getArguments().getSerializable("fonts_id_list");

            }

            if (getArguments().containsKey("card_text_list")) {
                cardTexts = (List<String>) getArguments().getSerializable("card_text_list");

            }

            if (getArguments().containsKey("imgeID")) {
                imageId = getArguments().getString("imgeID");

            }
            // Amounts are formatted in order, so index i of amountOptions corresponds to index i
            // of amounts.
            for (int i = 0; i < amounts.size(); i++) {
                amountOptions.add(StringUtil.insertSeparator(amounts.get(i), ",", 3, 0));
            }
            fontNames.addAll(fontIds);
            categoryId = getArguments().getString("category_id");
            // The order of these labels matters. The first one is shown at start, and showPicker
            // maps the three of them to RIGHT, CENTER and LEFT.
            justifyOptions.add("راست چین");
            justifyOptions.add("وسط چین");
            justifyOptions.add("چپ چین");
        }

        final SwitchCompat simpleSwitch = view.findViewById(R.id.simpleSwitch);
        amountField = view.findViewById(R.id.textView_amount);
        fontView = view.findViewById(R.id.select_font);
        Button button_confirm = view.findViewById(R.id.button_fragment_gift_card_confirm);
        // The card starts with the first font name, font id "1", the Elham typeface, a blue text
        // color and CENTER alignment, until the user confirms other choices.
        fontView.setText(fontNames.get(0));
        fontId = "1";
        colorSlider = view.findViewById(R.id.colorSlider);
        giftCardView.setTextColor(Color.parseColor("#039BE5"));
        colorSlider.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int i, int i1, int color) {
                // The color int is turned back into a hex string for Color.parseColor. For
                // example, 0xFF039BE5 becomes "#ff039be5".
                String hexColor = "#" + Integer.toHexString(color);
                giftCardView.setTextColor(Color.parseColor(hexColor));
            }
        });
        justifyView = view.findViewById(R.id.justify);
        customTextField = view.findViewById(R.id.custom_text);
        giftCardView.setTypeface(elhamFont);
        giftCardView.setFont("fonts/Elham.ttf");
        giftCardView.setAlign(GiftCardView.Align.CENTER);
        // With preset texts, the first one fills both the field and the card. Without any, the
        // custom text row becomes INVISIBLE, which keeps the space it takes in the layout.
        if (cardTexts != null && cardTexts.size() > 0) {
            customTextField.setText(cardTexts.get(0));
            giftCardView.setGiftCardText(cardTexts.get(0));
        } else {
            layoutCustomText.setVisibility(View.INVISIBLE);
        }
        justifyView.setText(justifyOptions.get(0));
        // The amount field works in one of two modes. With fixed amounts it cannot be typed into,
        // and tapping it opens the amount picker. With no amounts it is editable, and each edit is
        // shown on the card after StringUtil.addThousandsSeparators, with no currency word added.
        if (amountOptions.size() > 0) {
            amountField.setEnabled(false);
            amountField.setFocusable(false);
            amountField.setFocusableInTouchMode(false);
            amountField.setClickable(true);
            giftCardView.setAmount((StringUtil.insertSeparator(amountOptions.get(0), ",", 3, 0)).concat(" " + getString(R.string.rial)));
            amountField.setText(amountOptions.get(0));
        } else {
            amountField.setEnabled(true);
            amountField.setFocusable(true);
            amountField.setFocusableInTouchMode(true);
            amountField.setClickable(true);
            amountField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    giftCardView.setAmount(StringUtil.addThousandsSeparators(s.toString()));
                }
            });
        }

        // Copies every edit of the text field onto the card. setText on an EditText also fires its
        // TextWatchers, so the picker's "text" case and the switch's reset reach the card through
        // this watcher as well.
        TextWatcher inputTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                giftCardView.setGiftCardText(s.toString());
            }
        };
        customTextField.addTextChangedListener(inputTextWatcher);

        // The background address is the file server URL followed by the image id and ".png".
        final String path = fileServerUrl + imageId + ".png";


        // The background image is fetched off the main thread. The bitmap is handed to the view
        // through giftCardView.post, which needs no activity, because the view may only be
        // changed on the main thread. An
        // IOException only prints its stack trace, and the card keeps its current image.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Transformation transformation = new CornerTransform(8, 0);

                    RequestCreator imageRequest = Picasso.get().load(path);
                    imageRequest.transform(transformation);
                    backgroundBitmap = imageRequest.get();
                    giftCardView.post(new Runnable() {
                        @Override
                        public void run() {
                            giftCardView.setBitmap(backgroundBitmap);
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();
        // The picker opens only in fixed-amount mode. In free mode, a tap leaves the field to the
        // keyboard.
        amountField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountOptions.size() > 0)
                    showPicker(amountField, amountOptions, "amount");
            }
        });

        customTextField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!useInputText)
                    showPicker(customTextField, cardTexts, "text");
            }
        });


        fontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker(fontView, fontNames, "font");
            }
        });

        justifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker(justifyView, justifyOptions, "justify");
            }
        });


        // The starting mode comes from the switch's state as inflated from the layout.
        useInputText = simpleSwitch.isChecked();

        // The first state set that matches is used. An unchecked switch matches the first set and
        // gets a gray track. The empty set matches any state, so a checked switch gets a red
        // track.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{

                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{}

                },
                new int[]{

                        Color.GRAY,
                        Color.RED
                }
        );
        simpleSwitch.setTrackTintList(colorStateList);
        // Turning the switch on shows the field's current text on the card. Turning it off puts
        // the first preset text back into the field when one exists, and the watcher then shows it
        // on the card.
        simpleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    useInputText = true;
                    giftCardView.setGiftCardText(customTextField.getText().toString());
                } else {
                    useInputText = false;
                    if (cardTexts.size() != 0)
                        customTextField.setText(cardTexts.get(0));
                }
            }
        });

        customTextField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!useInputText)
                    showPicker(customTextField, cardTexts, "text");
            }
        });
        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fontStyle;
                // An empty amount only shows an error dialog, and no request is sent.
                if (amountField.getText().toString().equals("")) {
                    final MessageDialog mMessage = new MessageDialog(getContext(), 1);
                    mMessage.setTitleText(getString(R.string.error));
                    mMessage.setMessageText(getString(R.string.fill_values));
                    mMessage.setButtonText(getString(R.string.close));
                    mMessage.show();
                } else {
                    fontStyle = (String) fontView.getText();
                    // fontId is the catalogue id of the shown font name (without the id list, its
                    // 1-based position in fontNames). If a name appears twice, the last match
                    // wins. With no match, the value set earlier stays, starting with "1".
                    for (int i = 0; i < fontNames.size(); i++) {
                        if (fontNames.get(i).equals(fontStyle))
                            fontId = fontIdList != null ? fontIdList.get(i) : String.valueOf(i + 1);
                    }

                    // Request values: the amount with its commas removed ("1,000,000" becomes
                    // "1000000"), the alignment's string form in lower case, and the top and left
                    // margins as percentages from the view. The font's shown name is sent after
                    // its id.
                    String giftCardText = customTextField.getText().toString();
                    // substring(2) drops the first two hex digits, which are the alpha byte when
                    // the hex string has eight digits. For example, 0xFF039BE5 gives "ff039be5",
                    // which becomes "039be5".
                    String cc = Integer.toHexString(colorSlider.getColor()).substring(2);
                    SaveGiftCardRequest req = new SaveGiftCardRequest(imageId, fontId, giftCardText, categoryId, amountField.getText().toString().replace(",", ""), String.valueOf(giftCardView.getAlign()).toLowerCase(), cc, String.valueOf(giftCardView.getMarginTopPercent()), String.valueOf(giftCardView.getMarginLeftPercent()), fontStyle);
                    String r = req.buildRequest(getContext());
                    sender.sendCommand(r, null);
                }

            }
        });
        return view;
    }


    @Override
    public void onClick(View view) {
        // A single step of 10 in the direction of the arrow, the same size as one step of the
        // repeating runnables.
        switch (view.getId()) {

            case R.id.up:
                giftCardView.setGiftCardTopMargin(10);
                break;
            case R.id.down:
                giftCardView.setGiftCardBottomMargin(10);
                break;
            case R.id.left:
                giftCardView.setGiftCardLeftMargin(10);
                break;
            case R.id.right:
                giftCardView.setGiftCardRightMargin(10);
                break;
        }

    }

    /**
     * Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL on the four arrows are handled. Every other event and view
     * returns false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.performClick();
        switch (v.getId()) {
            case R.id.up:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        (handler = new Handler()).postDelayed(upRunnable, 100);

                        // Returning true for ACTION_DOWN is what keeps the later ACTION_UP coming
                        // to this listener, and that ACTION_UP (or ACTION_CANCEL) is what stops the repeat.
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Removes the pending step and clears the field. A run that is already in
                        // progress then sees null and does not post itself again.
                        handler.removeCallbacks(upRunnable);
                        handler = null;

                        return true;
                }
                break;

            case R.id.down:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        (handler = new Handler()).postDelayed(downRunnable, 100);


                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(downRunnable);
                        handler = null;

                        return true;
                }
                break;

            case R.id.left:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        (handler = new Handler()).postDelayed(leftRunnable, 100);


                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(leftRunnable);
                        handler = null;
                        return true;
                }
                break;

            case R.id.right:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        (handler = new Handler()).postDelayed(rightRunnable, 100);

                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(rightRunnable);
                        handler = null;
                        return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard if any view in the activity has focus when the fragment pauses.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public final void showPicker(final TextView view, final List<String> values, final String type) {
        View dialogView = View.inflate(getContext(), R.layout.fragment_picker_dialog, null);

        // With an empty list, no dialog is created and the shared dialog field keeps its earlier
        // value.
        if (values.size() == 0)
            return;

        // The picker works on indices 0 to size-1, and each index shows the label at that
        // position. Wrapping is off, and descendant focus is blocked so the labels cannot be
        // edited.
        final NumberPicker numberPicker = dialogView.findViewById(R.id.picker);
        numberPicker.setDisplayedValues(values.toArray(new String[0]));
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(values.size() - 1);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Looks for an entry equal to the view's current text and selects its index. When no entry
        // matches, the picker stays at its minimum, 0.
        if (!"".equals(view.getText())) {
            for (int i = 0; i < values.size(); i++) {

                if (values.get(i).equals(view.getText())) {
                    numberPicker.setValue(i);
                    break;
                }
            }


        }

        final Button confirm = dialogView.findViewById(R.id.button_fragment_picker_dialog_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every case writes the chosen label into the view that opened the picker. The
                // cases differ in what else they change on the card.
                switch (type) {
                    case "text":
                        view.setText(values.get(numberPicker.getValue()));
                        break;
                    case "justify":
                        view.setText(values.get(numberPicker.getValue()));
                        // Compares against the same three labels that onCreateView put into
                        // justifyOptions. A label outside these three changes only the view's
                        // text.
                        switch (values.get(numberPicker.getValue())) {
                            case "راست چین":
                                giftCardView.setAlign(GiftCardView.Align.RIGHT);
                                break;
                            case "وسط چین":
                                giftCardView.setAlign(GiftCardView.Align.CENTER);
                                break;
                            case "چپ چین":
                                giftCardView.setAlign(GiftCardView.Align.LEFT);
                                break;
                        }
                        break;
                    case "amount":
                        view.setText(values.get(numberPicker.getValue()));
                        giftCardView.setAmount(values.get(numberPicker.getValue()));
                        // This second setAmount replaces the value set on the line above. It shows
                        // the chosen amount after StringUtil.insertSeparator, followed by a space
                        // and the rial string.
                        giftCardView.setAmount((StringUtil.insertSeparator(values.get(numberPicker.getValue()), ",", 3, 0)).concat(" " + getString(R.string.rial)));
                        String amount = view.getText().toString();
                        amount = StringUtil.removeSeparator(amount, ",");
                        amount.substring(0, amount.length() - 4);
                        break;
                    case "font":
                        view.setText(values.get(numberPicker.getValue()));
                        // Each of the six names selects a typeface loaded in onCreateView,
                        // together with its asset path. A name outside these six leaves the card's
                        // font unchanged, but the confirm button still looks up its id from the
                        // name.
                        switch (values.get(numberPicker.getValue())) {
                            case "الهام":
                                giftCardView.setTypeface(elhamFont);
                                giftCardView.setFont("fonts/Elham.ttf");
                                break;
                            case "ایران نستعلیق":
                                giftCardView.setTypeface(nastaliqFont);
                                giftCardView.setFont("fonts/IranNastaliq.ttf");
                                break;
                            case "تیتر":
                                giftCardView.setTypeface(titrFont);
                                giftCardView.setFont("fonts/B Titr Bold.ttf");
                                break;
                            case "دست نویس":
                                giftCardView.setTypeface(dastnevisFont);
                                giftCardView.setFont("fonts/dastnevis.otf");
                                break;
                            case "نازنین":
                                giftCardView.setTypeface(nazaninFont);
                                giftCardView.setFont("fonts/B Nazanin.ttf");
                                break;
                            case "کامران":
                                giftCardView.setTypeface(kamranFont);
                                giftCardView.setFont("fonts/B Kamran.ttf");
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // Closes the dialog held in the shared field, which is assigned below before the
                // dialog can be shown or clicked.
                dialog.dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        dialog = builder.create();
        dialog.show();
    }

}
