/*
 * Reads the stored request history from SecurePreferences, keeps only entries saved with the
 * SAVE_GIFT_CARD command whose JSON holds a qrcode, and shows them newest first in a RecyclerView.
 * onCreateView fills the per-card display lists and selectedIndices before starting ImageLoadTask,
 * which fetches one background bitmap per card and only then calls showCards to install the
 * adapter. The adapter holds the very same list objects as the fragment, so a removal made through
 * either side is seen by both. Tapping a card draws its code as a QR image in a dialog that can
 * write the image to external storage and share it, asking for write permission first on API 23
 * and above. A long press deletes one card and confirmDeleteAll deletes all of them; both rewrite
 * the four history lists under the keys given by historyKey.
 */
package app.card.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.view.GiftCardView;

import app.account.form.BaseFragment;
import app.banking.ui.AccountMarker;
import app.banking.ui.DialogHelper;
import app.banking.ui.SecurePreferences;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.ui.alert.MessageDialog;
import app.util.CornerTransform;
import app.util.PercentUtil;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores itself in the static instance field each time its view is created.
 */
public class GiftCardHistoryFragment extends BaseFragment implements AccountMarker {

    public RecyclerView historyList;
    public CardAdapter adapter;
    /**
     * Holds the fragment whose view was created most recently, never cleared here.
     */
    public static AccountMarker instance;

    /**
     * Per-card lists in display order, all filled by the same loop in onCreateView, so index i in
     * each belongs to the card shown at position i, as long as every kept JSON object carries
     * every key, because an absent key is simply not added.
     */
    public ArrayList<String> imageIds;
    public ArrayList<String> cardTexts;
    public ArrayList<String> tops;
    public ArrayList<String> lefts;
    public ArrayList<String> colors;
    public ArrayList<String> qrCodes;
    public ArrayList<String> amounts;
    /**
     * Storage-order list, index-aligned with commandCodes, jsonObjects and dates: entry i of all
     * four belongs to one stored request.
     */
    public ArrayList<String> trackingIds;

    /**
     * Maps a display position to the storage index of its entry; built while walking storage
     * backwards, so its values are in descending order.
     */
    public ArrayList<Integer> selectedIndices = new ArrayList<>();
    public ArrayList<String> commandCodes;

    /**
     * Base address for card images; an image address is this plus imageId plus ".png".
     */
    public String serverUrl;

    public ArrayList<String> jsonObjects;
    public ArrayList<String> dates;
    /**
     * The QR dialog currently shown; the close and confirm listeners dismiss it through this
     * field.
     */
    public AlertDialog alertDialog = null;

    /**
     * Loaded once per onCreateView and chosen per card by font name in onBindViewHolder.
     */
    public Typeface nastaliqFont;
    public Typeface titrFont;
    public Typeface kamranFont;
    public Typeface dastnevisFont;
    public Typeface nazaninFont;
    public Typeface elhamFont;

    public DialogHelper permissionHelper;
    /**
     * The image view of the latest QR dialog, kept so a save can be retried after the permission
     * result arrives.
     */
    public ImageView qrImageView;

    public ArrayList<String> fontIds;
    public ArrayList<String> fontNames;

    /**
     * Source and sink of the four history lists; onCreateView sets it, and historyKey depends on
     * it.
     */
    public SecurePreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        instance = this;
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_gift_card_history_list, container, false);

        // Its error dialog is shown when the storage permission is denied.
        permissionHelper = new DialogHelper(getContext());

        ((BeforeLoginActivity) getActivity()).updateActionBar("GiftCardHistoryListFragment", "\u0644\u06cc\u0633\u062a \u06a9\u0627\u0631\u062a \u0647\u0627\u06cc \u0647\u062f\u06cc\u0647 \u062b\u0628\u062a \u0634\u062f\u0647");

        // These asset paths must match the ones passed to setFont in onBindViewHolder, so each
        // card's typeface and font path agree.
        nastaliqFont = Typeface.createFromAsset(getContext().getAssets(),  "fonts/IranNastaliq.ttf");
        titrFont = Typeface.createFromAsset(getContext().getAssets(),  "fonts/B Titr Bold.ttf");
        kamranFont = Typeface.createFromAsset(getContext().getAssets(),  "fonts/B Kamran.ttf");
        dastnevisFont = Typeface.createFromAsset(getContext().getAssets(),  "fonts/dastnevis.otf");
        elhamFont = Typeface.createFromAsset(getContext().getAssets(),  "fonts/Elham.ttf");
        nazaninFont = Typeface.createFromAsset(getContext().getAssets(),  "fonts/B Nazanin.ttf");

        // Plain default preferences, used only for the one-time hint flag, not the encrypted
        // history.
        SharedPreferences reg = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // one-time hint on how to show a card's QR code
        if (reg.getBoolean("USE_QR_CODE", true)) {
            new TapTargetSequence(getActivity()).target(
                    TapTarget.forView(rootView.findViewById(R.id.hint), "\u0628\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0627\u0631\u062a \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0645\u06cc\u062a\u0648\u0627\u0646\u06cc\u062f \u06a9\u062f QR \u0622\u0646\u0631\u0627 \u0645\u0634\u0627\u0647\u062f\u0647 \u06a9\u0646\u06cc\u062f")
                            .outerCircleColor(R.color.showcase_outer_circle_color)
                            .targetCircleColor(R.color.red)
                            .textColor(android.R.color.white)
                            .titleTextColor(android.R.color.white)
                            .transparentTarget(true)
                            .targetRadius(0)
                            .textTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/sans_light .ttf"))
                            .cancelable(true))
                    .continueOnCancel(true)
                    .considerOuterCircleCanceled(true)
                    .start();
            // Cleared right after starting the sequence, so the hint shows once whether or not the
            // user finishes or cancels it.
            reg.edit().putBoolean("USE_QR_CODE", false).apply();
        }

        prefs = new SecurePreferences(getContext());
        trackingIds = new ArrayList<>();

        // Same key rule as historyKey: with a login the national code is put in front of the list
        // name, otherwise the bare name is used.
        if (prefs.getBoolean("isUserLogin")) {
            prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "TrackingIdList");
            trackingIds = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            prefs.getEncryptedStringList("TrackingIdList");
            trackingIds = prefs.getEncryptedStringList("TrackingIdList");
        }

        commandCodes = new ArrayList<>();
        if (prefs.getBoolean("isUserLogin")) {
            prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "CommandCodeList");
            commandCodes = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "CommandCodeList");
        } else {
            prefs.getEncryptedStringList("CommandCodeList");
            commandCodes = prefs.getEncryptedStringList("CommandCodeList");
        }
        // Each entry is a JSON string; only gift-card entries are parsed below.
        jsonObjects = new ArrayList<>();

        if (prefs.getBoolean("isUserLogin")) {
            prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "JsonObjectList");
            jsonObjects = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "JsonObjectList");
        } else {
            prefs.getEncryptedStringList("JsonObjectList");
            jsonObjects = prefs.getEncryptedStringList("JsonObjectList");
        }

        // Read only so that a deletion can drop the matching date and keep the four lists aligned.
        dates = new ArrayList<>();
        if (prefs.getBoolean("isUserLogin")) {
            prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "DateList");
            dates = prefs.getEncryptedStringList(prefs.getEncryptedString("NationalCode") + "DateList");
        } else {
            prefs.getEncryptedStringList("DateList");
            dates = prefs.getEncryptedStringList("DateList");
        }


        // Fresh lists on every view creation, so coming back to the fragment does not add each
        // card twice.
        imageIds = new ArrayList<>();
        cardTexts = new ArrayList<>();
        colors = new ArrayList<>();
        tops = new ArrayList<>();
        lefts = new ArrayList<>();
        qrCodes = new ArrayList<>();
        amounts = new ArrayList<>();
        fontIds = new ArrayList<>();
        fontNames = new ArrayList<>();

        // Walks storage from last to first so the newest cards come first. Example: five entries
        // with gift cards at storage 1 and 3 give selectedIndices [3, 1], and display position 0
        // is storage entry 3.
        for (int i = commandCodes.size() - 1; i >= 0; i--) {

            // Entries made by any other command are skipped and never enter selectedIndices, so
            // deletions here leave them untouched.
            if (commandCodes.get(i).equals(CommandCode.SAVE_GIFT_CARD.name())) {

                try {

                    // Assumes jsonObjects is at least as long as commandCodes, since the same
                    // index i reads both.
                    JSONObject jsonObject = new JSONObject(jsonObjects.get(i));

                    // An entry without a qrcode is neither shown nor mapped, because tapping a
                    // card needs a code to draw.
                    if (jsonObject.has("qrcode")) {
                        selectedIndices.add(i);

                        if (jsonObject.has("imageId")) {
                            imageIds.add(jsonObject.getString("imageId"));
                        }
                        if (jsonObject.has("text")) {
                            cardTexts.add(jsonObject.getString("text"));
                        }
                        if (jsonObject.has("color")) {
                            colors.add(jsonObject.getString("color"));
                        }
                        if (jsonObject.has("top")) {
                            tops.add(jsonObject.getString("top"));
                        }
                        if (jsonObject.has("left")) {
                            lefts.add(jsonObject.getString("left"));
                        }
                        if (jsonObject.has("qrcode")) {
                            qrCodes.add(jsonObject.getString("qrcode"));
                        }
                        if (jsonObject.has("amount")) {
                            amounts.add(jsonObject.getString("amount"));
                        }
                        if (jsonObject.has("fontId")) {
                            fontIds.add(jsonObject.getString("fontId"));
                        }
                        if (jsonObject.has("fontName")) {
                            fontNames.add(jsonObject.getString("fontName"));
                        }
                    }

                } catch (JSONException e) {
                    // A malformed entry is only logged; the loop goes on with the next older
                    // entry.
                    e.printStackTrace();
                }

            }
        }

        serverUrl = imageServer();


        // Title comes from the "top_title" argument when arguments exist, which gives null if that
        // key is missing, and from a default string otherwise.
        String top_title;
        if (getArguments() != null)
            top_title = getArguments().getString("top_title");
        else
            top_title = getString(R.string.giftcard_report);

        // Replaces the title set right after inflation, but only when hosted by
        // BeforeLoginActivity.
        if (getActivity() instanceof BeforeLoginActivity) {
            ((BeforeLoginActivity) getActivity()).updateActionBar("GiftCardHistoryListFragment", top_title);
        }

        historyList = (RecyclerView) rootView.findViewById(R.id.listView_fragment_gift_card_list);
        // With no cards the task never runs, so no adapter is set, the list stays empty and
        // adapter stays null.
        if (imageIds.size() > 0)
            new ImageLoadTask().execute();

        return rootView;
    }

    /** The gift-card image server; setting giftcard.server.url (tests) points it elsewhere. */
    public static String imageServer() {
        return System.getProperty("giftcard.server.url", "http://giftcard.example:3344/");
    }

    /** The key a history list is kept under: with the national code in front once a user has logged in, as BaseCommand writes it. */
    public final String historyKey(String list) {
        // Needs prefs, so it may be called only after onCreateView has run; deletions use it so
        // they write to the same keys that onCreateView reads.
        return prefs.getBoolean("isUserLogin") ? prefs.getEncryptedString("NationalCode") + list : list;
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard for whichever view has focus when the fragment is paused.
        super.onPause();
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Runs on the UI thread once the bitmaps are loaded; the adapter gets references to the
     * fragment's display lists, not copies, and bitmapList must be in the same order as imageIds.
     */
    public final void showCards(ArrayList<Bitmap> bitmapList) {
        serverUrl = imageServer();
        adapter = new CardAdapter(cardTexts, imageIds, colors,
                amounts, tops, lefts, qrCodes, serverUrl, bitmapList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        historyList.setLayoutManager(linearLayoutManager);
        historyList.setAdapter(adapter);
    }

    /**
     * Shows a progress dialog on the UI thread, loads all card bitmaps off it, then dismisses the
     * dialog and installs the adapter.
     */
    public class ImageLoadTask extends AsyncTask<ArrayList<String>, Void, ArrayList<Bitmap>> {

        public MessageDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new MessageDialog(getActivity(), 5);
            progressDialog.setTitleText("\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a");
            progressDialog.setContentText("\u0644\u0637\u0641\u0627 \u06a9\u0645\u06cc \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f");
            progressDialog.show();
        }

        @Override
        public ArrayList<Bitmap> doInBackground(ArrayList<String>[] params) {
            return loadBitmaps();
        }

        /**
         * Loads one bitmap per imageId in order; Picasso's get() blocks, so this runs only inside
         * doInBackground. A failed load adds null, so the bitmap list stays index-aligned with the
         * display lists.
         */
        public ArrayList <Bitmap> loadBitmaps() {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            for (int i = 0; i < imageIds.size(); i++) {
                String address = serverUrl + imageIds.get(i) + ".png";
                try {
                    RequestCreator request = Picasso.get().load(address);
                    request.placeholder(R.drawable.gift_card_placeholder);
                    request.transform(new CornerTransform(8, 0));
                    Bitmap bitmap = request.get();

                    bitmaps.add(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    bitmaps.add(null);
                }
            }
            return bitmaps;
        }

        @Override
        public void onPostExecute(ArrayList<Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);
            if (progressDialog != null)
                progressDialog.dismiss();
            // Warns only when every load failed, for example three cards and three nulls; the
            // cards are shown either way, with null bitmaps where loads failed.
            if (Collections.frequency(bitmaps, null) == bitmaps.size())
            Toast.makeText(getActivity(), "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a", Toast.LENGTH_SHORT).show();
            showCards(bitmaps);
        }
    }

    /**
     * Builds and shows a dialog with the code drawn as a 512 by 512 QR image; the image view is
     * kept in qrImageView for sharing.
     */
    public final void showQrDialog(String code) {

        LayoutInflater li = LayoutInflater.from(getContext());
        View dialogView = li.inflate(R.layout.fragment_image_dialog, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        qrImageView = (ImageView) dialogView.findViewById(R.id.qrcode_imge);
        TextView textViewCode = (TextView) dialogView.findViewById(R.id.txt_code);


        ImageView button_dialog_close = (ImageView)dialogView.findViewById(R.id.btnClose);
        button_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only after the dialog has been created and assigned below, so alertDialog
                // is set by then.
                alertDialog.dismiss();
            }
        });


        // The code text stays hidden even though it is filled in after encoding.
        textViewCode.setVisibility(View.GONE);


        com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();

        try {

            // If encoding throws WriterException, it is only logged and the dialog still opens
            // with an empty image.
            com.google.zxing.common.BitMatrix bitMatrix = writer.encode(code, com.google.zxing.BarcodeFormat.QR_CODE, 512, 512);

            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();

            // RGB_565 is enough, since every pixel is pure black or pure white.
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            // Copies the matrix pixel by pixel on the UI thread: 512 × 512 gives 262,144 setPixel
            // calls.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            qrImageView.setImageBitmap(bmp);
            textViewCode.setText(code);
        } catch (com.google.zxing.WriterException e) {
            e.printStackTrace();
        }


        Button btn = (Button) dialogView.findViewById(R.id.button_fragment_picker_dialog_confirm);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        alertDialog.show();

        Button button_share = (Button) dialogView.findViewById(R.id.btnShare);
        button_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves what the dialog's image view currently shows, then shares it.
                saveQrImage(qrImageView);
            }
        });
    }

    /**
     * On API 23 and above without write permission, it only requests it with code 1 and returns;
     * onRequestPermissionsResult then calls this again. Otherwise the view's drawing cache,
     * meaning the image as displayed at view size, is written to a file and shared.
     */
    public final void saveQrImage(ImageView qrcode_imge) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //23
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                qrcode_imge.setDrawingCacheEnabled(true);
                Bitmap bitmap = qrcode_imge.getDrawingCache();
                saveBitmapToFile(bitmap);
            }

        } else { //API < 23
            qrcode_imge.setDrawingCacheEnabled(true);
            Bitmap bitmap = qrcode_imge.getDrawingCache();
            saveBitmapToFile(bitmap);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the one used in saveQrImage; on a grant, the save is retried with the
        // image view of the most recent QR dialog.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveQrImage(qrImageView);
                } else {
                    permissionHelper.showFingerprintPermissionError();
                }
        }
    }

    /**
     * Binds one GiftCardView per card from the fragment's display lists; the item count follows
     * cardTexts.
     */
    public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

        public ArrayList<String> cardTexts;
        public ArrayList<String> imageIds;
        public ArrayList<String> colors;
        public ArrayList<String> amounts;
        public ArrayList<String> tops;
        public ArrayList<String> lefts;
        public ArrayList<String> qrCodes;
        public String fileServerUrl;
        public ArrayList<Bitmap> bitmaps;
        /**
         * Default Paint with default text size, used only to measure card text width, not to draw
         * it.
         */
        public Paint textPaint = new Paint();

        public CardAdapter(ArrayList<String> cardTexts, ArrayList<String> imageIds, ArrayList<String> colors,
                    ArrayList<String> amounts, ArrayList<String> tops, ArrayList<String> lefts, ArrayList<String> qrCodes, String fileServerUrl, ArrayList<Bitmap> bitmaps) {
            this.cardTexts = cardTexts;
            this.imageIds = imageIds;
            this.colors = colors;
            this.amounts = amounts;
            this.tops = tops;
            this.lefts = lefts;
            this.qrCodes = qrCodes;
            this.fileServerUrl = fileServerUrl;
            this.bitmaps = bitmaps;
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_history_gift_card, parent, false);

            return new CardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CardViewHolder holder, int position) {

            // The width is measured with the default paint, not the card's typeface, and is then
            // turned into a percent by PercentUtil.
            float textWidth = textPaint.measureText(cardTexts.get(position));
            int widthToPercent = PercentUtil.widthToPercent(textWidth);

            // The text's left offset is the stored left percent plus the text width percent minus
            // z × 2. Example: left "10" and a width of 20 percent give 10 + 20 − 4 = 26 percent,
            // which is turned into a width by PercentUtil and then into pixels by dpToPx.
            int z = 2;
            holder.cardView.setEnabled(false);
            // Colors are stored as hex without '#', for example "FF0000" becomes "#FF0000"; a
            // malformed value makes parseColor throw IllegalArgumentException.
            holder.cardView.setTextColor(Color.parseColor("#" + colors.get(position)));
            holder.cardView.setGiftCardText(cardTexts.get(position));
            // Top and left must be integer strings, since Integer.parseInt throws
            // NumberFormatException otherwise.
            holder.cardView.setTextLeft(GiftCardHistoryFragment.dpToPx(PercentUtil.percentToWidth(Integer.parseInt(lefts.get(position)) + (widthToPercent - (z * 2)))));
            holder.cardView.setTextTop(GiftCardHistoryFragment.dpToPx(PercentUtil.percentToHeight(Integer.parseInt(tops.get(position)))));
            String amount = StringUtil.insertSeparator(amounts.get(position), ",", 3,0);

            // The formatted amount is followed by a space and the localized currency string.
            holder.cardView.setAmount(amount.concat(" " + getString(R.string.rial)));
            String imageUrl = fileServerUrl + imageIds.get(position) + ".png";

            // May be null for a card whose image failed to load.
            holder.cardView.setBitmap(bitmaps.get(position));

            // fontNames must be aligned with the display lists; each case sets both the preloaded
            // typeface and its asset path, and a name matching no case sets neither, so the view
            // keeps the typeface it already had.
            String fontName = fontNames.get(position);

            switch (fontName) {
                case "\u0627\u0644\u0647\u0627\u0645":
                    holder.cardView.setTypeface(elhamFont);
                    holder.cardView.setFont("fonts/Elham.ttf");

                    break;

                case "\u0627\u06cc\u0631\u0627\u0646 \u0646\u0633\u062a\u0639\u0644\u06cc\u0642":
                    holder.cardView.setTypeface(nastaliqFont);
                    holder.cardView.setFont("fonts/IranNastaliq.ttf");

                    break;
                case "\u062a\u06cc\u062a\u0631":
                    holder.cardView.setTypeface(titrFont);
                    holder.cardView.setFont("fonts/B Titr Bold.ttf");
                    break;
                case "\u062f\u0633\u062a \u0646\u0648\u06cc\u0633":
                    holder.cardView.setTypeface(dastnevisFont);
                    holder.cardView.setFont("fonts/dastnevis.otf");

                    break;

                case "\u0646\u0627\u0632\u0646\u06cc\u0646":
                    holder.cardView.setTypeface(nazaninFont);
                    holder.cardView.setFont("fonts/B Nazanin.ttf");

                    break;

                case "\u06a9\u0627\u0645\u0631\u0627\u0646":
                    holder.cardView.setTypeface(kamranFont);
                    holder.cardView.setFont("fonts/B Kamran.ttf");

                    break;
            }
        }

        public class CardViewHolder extends RecyclerView.ViewHolder{

            public GiftCardView cardView;

            public CardViewHolder(View itemView) {
                super(itemView);
                cardView = (GiftCardView) itemView.findViewById(R.id.giftCard);

                // Tapping opens the QR dialog for the card at the holder's current adapter
                // position.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = qrCodes.get(getAdapterPosition());
                        showQrDialog(code);
                    }
                });

                // Long press asks for confirmation and then deletes this one card from storage and
                // from the display lists.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                        sweetAlertDialog.setCancelText(getString(R.string.close));
                        sweetAlertDialog.setConfirmText(getString(R.string.delete));
                        sweetAlertDialog.setTitleText(getString(R.string.delete));
                        sweetAlertDialog.setContentText(getString(R.string.msg_gift_card_delete));
                        sweetAlertDialog.setCancelClickListener(new MessageDialog.OnConfirmListener() {
                            @Override
                            public void onClick(MessageDialog sweetAlertDialog) {

                                sweetAlertDialog.dismiss();
                            }
                        });
                        sweetAlertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                            @Override
                            public void onClick(MessageDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                if (selectedIndices.size() != 0) {
                                    // Turns the display position into its storage index. Example:
                                    // selectedIndices [3, 1] and deleting position 1 removes
                                    // storage entry 1 and leaves [3], which the loop below shifts
                                    // to [2].
                                    int pos = getAdapterPosition();
                                    int stored = selectedIndices.get(pos);
                                    // stored and pos are primitive ints, so these are index
                                    // removals, not removals by value.
                                    commandCodes.remove(stored);
                                    jsonObjects.remove(stored);
                                    dates.remove(stored);
                                    trackingIds.remove(stored);
                                    selectedIndices.remove(pos);
                                    // Storage entries above the removed one have moved down by
                                    // one, so every mapped index greater than stored is
                                    // decremented to stay valid.
                                    for (int j = 0; j < selectedIndices.size(); j++) {
                                        if (selectedIndices.get(j) > stored)
                                            selectedIndices.set(j, selectedIndices.get(j) - 1);
                                    }
                                    // Writes all four lists back at once so they stay aligned in
                                    // storage.
                                    prefs.putEncryptedStringList(historyKey("CommandCodeList"), commandCodes);
                                    prefs.putEncryptedStringList(historyKey("JsonObjectList"), jsonObjects);
                                    prefs.putEncryptedStringList(historyKey("DateList"), dates);

                                    prefs.putEncryptedStringList(historyKey("TrackingIdList"), trackingIds);

                                    // getAdapterPosition still returns the deleted card's position
                                    // because nothing is notified until the end; these lists are
                                    // the fragment's own, so the fragment sees the same removals.
                                    cardTexts.remove(getAdapterPosition());
                                    imageIds.remove(getAdapterPosition());
                                    colors.remove(getAdapterPosition());
                                    tops.remove(getAdapterPosition());
                                    lefts.remove(getAdapterPosition());
                                    qrCodes.remove(getAdapterPosition());
                                    amounts.remove(getAdapterPosition());
                                    bitmaps.remove(getAdapterPosition());
                                    fontNames.remove(getAdapterPosition());
                                }
                                // Rebinds every row, so positions after the deleted card move up
                                // by one.
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                            }
                        });
                        sweetAlertDialog.show();
                        // Returning true consumes the long press, so no tap and no QR dialog
                        // follows.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return cardTexts.size();
        }
    }

    /**
     * Writes the bitmap as a PNG named by the current time in milliseconds under the external
     * Pictures folder, then shares it. Any IOException, including a missing folder, is only logged
     * and nothing is shared.
     */
    public final void saveBitmapToFile(Bitmap bitmap) {

        String name = String.valueOf(System.currentTimeMillis());
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "Pictures/" + name + ".png";
        File imagePath = new File(filePath);

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*quality*/, fos);
            fos.flush();
            fos.close();

            File file = new File(filePath);

            shareImage(filePath, file);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void shareImage(String path, File file) {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.ACTION_ALL_APPS, new String[]{""});
        // The grant flags let the receiving app open the content URI.
        emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.setType("image/png");
        Uri fileUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //24
            fileUri = FileProvider.getUriForFile(getActivity(), "com.lorredex.shahrbank.provider", file);
        } else {
            fileUri = Uri.parse("file://" + path);
        }
        emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(emailIntent, getString(R.string.share)));

    }

    /**
     * Scales by the system display density and truncates. Example: density 2.0 and 12.6 dp give 25
     * px.
     */
    public static int dpToPx(double dp) {

        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Asks for confirmation, then removes every stored gift-card entry from the four history
     * lists, persists them, and empties the display lists.
     */
    public void confirmDeleteAll() {

        MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
        sweetAlertDialog.setCancelText(getString(R.string.close));
        sweetAlertDialog.setConfirmText(getString(R.string.delete_all));
        sweetAlertDialog.setTitleText(getString(R.string.delete_all));
        sweetAlertDialog.setContentText(getString(R.string.all_giftcards_will_be_deleted));
        sweetAlertDialog.setCancelClickListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onClick(MessageDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        sweetAlertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onClick(MessageDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();

                // Removes in the order of selectedIndices, which is descending, so each removal
                // only shifts entries above the next index still to go. Example: [3, 1] removes 3
                // and then 1, and index 1 still points to the right entry.
                for (int i = 0; i < selectedIndices.size(); i++) {
                    if (selectedIndices.size() != 0) {
                        commandCodes.remove((int)selectedIndices.get(i));
                        jsonObjects.remove((int)selectedIndices.get(i));
                        dates.remove((int)selectedIndices.get(i));
                        trackingIds.remove((int)selectedIndices.get(i));
                    }
                }
                // Every mapped entry is gone, so the mapping is emptied to match.
                selectedIndices.clear();
                prefs.putEncryptedStringList(historyKey("CommandCodeList"), commandCodes);
                prefs.putEncryptedStringList(historyKey("JsonObjectList"), jsonObjects);
                prefs.putEncryptedStringList(historyKey("DateList"), dates);

                prefs.putEncryptedStringList(historyKey("TrackingIdList"), trackingIds);


                // The display lists are cleared only when an adapter exists; since the adapter
                // shares these lists, clearing cardTexts drops its item count to zero before the
                // notify.
                if (adapter != null) {
                    imageIds.clear();
                    cardTexts.clear();
                    colors.clear();
                    tops.clear();
                    lefts.clear();
                    qrCodes.clear();
                    amounts.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        sweetAlertDialog.show();
    }
}
