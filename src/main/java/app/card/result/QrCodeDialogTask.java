/*
 * Handles a response that carries a code. On status "1" it draws the code as a QR image in a
 * dialog, stores the code in the matching pending record, and then shows a fixed success message.
 * On "0" it defers to handleResponse. The dialog's share button leads through exportQrImage,
 * saveBitmapToFile and shareImageFile. Together they grab the image view's drawing cache, write it
 * as a PNG to external storage and offer it to other apps through a send chooser. The dialog field
 * is set in showQrDialog and read by that dialog's button listeners.
 */
package app.card.result;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.lorredex.shahrbank.R;

import app.bank.result.EncryptedResultHandler;
import app.ui.alert.MessageDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeDialogTask extends EncryptedResultHandler {

    /**
     * This view holds the rendered QR bitmap, and the share button reads the image back from it.
     */
    public ImageView qrImageView;
    public AlertDialog dialog = null;

    public QrCodeDialogTask(Context context, String response) {
        super(context, response);

        switch (status) {
            case "1":
                showQrCode();
                break;
            case "0":
                handleRetry();
                break;
        }
    }

    public void showQrCode() {

        // The tracking id is the four characters at indices 2 to 5 of the response. Its position
        // in TrackingIdList selects the parallel record in JsonObjectList.
        String trackingIdString = response.substring(2, 6);

        String code = errorParts[0].toString();

        // The QR dialog is shown before the record is saved, and the success message opens after
        // it, on top of it.
        showQrDialog(code);

        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (preferenceStore.getBoolean("isUserLogin")) {
            preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "TrackingIdList");
        } else {
            preferenceStore.getEncryptedStringList("TrackingIdList");
            tracking_id_list = preferenceStore.getEncryptedStringList("TrackingIdList");
        }

        int index_trackingId = tracking_id_list.indexOf(trackingIdString);

        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
                json_object_list = preferenceStore.getEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList");
            } else {
                preferenceStore.getEncryptedStringList("JsonObjectList");
                json_object_list = preferenceStore.getEncryptedStringList("JsonObjectList");
            }

            // Only "status" and "qrcode" are changed. The other fields of the stored record are
            // kept as they were.
            JSONObject jsonObject = new JSONObject(json_object_list.get(index_trackingId));
            jsonObject.put("status", "1");
            jsonObject.put("qrcode", code);

            json_object_list.set(index_trackingId, String.valueOf(jsonObject));

            if (preferenceStore.getBoolean("isUserLogin")) {
                preferenceStore.putEncryptedStringList(preferenceStore.getEncryptedString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferenceStore.putEncryptedStringList("JsonObjectList", json_object_list);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MessageDialog pDialog = new MessageDialog(context, 2);
        pDialog.setTitleText("");
        pDialog.setContentText("درخواست کارت هدیه با موفقیت ارسال شد");
        pDialog.setConfirmText(context.getString(R.string.close));
        pDialog.setCancelable(false);
        pDialog.show();
        // The listener is attached after show(). The only thing it does is close the message.
        pDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm(MessageDialog sweetAlertDialog) {
                pDialog.dismiss();
            }
        });
    }

    public void handleRetry() {
        handleResponse();
    }

    public final void showQrDialog(String code) {

        // Both the close icon and the confirm button dismiss the same dialog. They read the field,
        // which is assigned before show(), so it is set before any click can arrive.
        final View layout = View.inflate(context, R.layout.fragment_image_dialog, null);

        qrImageView = layout.findViewById(R.id.qrcode_imge);
        TextView textViewCode = layout.findViewById(R.id.txt_code);
        ImageView close = layout.findViewById(R.id.btnClose);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        textViewCode.setVisibility(View.GONE);

        QRCodeWriter writer = new QRCodeWriter();

        try {
            // ZXing encodes the code into a 512×512 module grid. Each cell becomes a black or
            // white pixel, set one at a time.
            BitMatrix bitMatrix = writer.encode(code, BarcodeFormat.QR_CODE, 512, 512);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // RGB_565 has no alpha channel, which is enough for a pure black-and-white image.
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            qrImageView.setImageBitmap(bmp);


        } catch (WriterException e) {
            e.printStackTrace();
        }

        Button confirm = layout.findViewById(R.id.button_fragment_picker_dialog_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        dialog = builder.create();
        dialog.show();

        // The share listener is wired after the dialog is shown. It exports whatever bitmap the
        // image view currently holds.
        Button button_share = layout.findViewById(R.id.btnShare);
        button_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportQrImage(qrImageView);
            }
        });
    }

    public final void exportQrImage(ImageView qrCode) {


        // From API 23 the write-storage permission is requested at run time. When it is not
        // granted, this call only asks for it with request code 1 and saves nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            } else {
                // The drawing cache returns the view's rendered pixels, so the saved image matches
                // what is on screen.
                qrCode.setDrawingCacheEnabled(true);
                Bitmap bitmap = qrCode.getDrawingCache();
                saveBitmapToFile(bitmap);
            }
        } else {
            qrCode.setDrawingCacheEnabled(true);
            Bitmap bitmap = qrCode.getDrawingCache();
            saveBitmapToFile(bitmap);
        }
    }

    public final void saveBitmapToFile(Bitmap bitmap) {
        // The current time in milliseconds is the file name, so each share writes a new file under
        // Pictures on external storage.
        String currentDateandTime = String.valueOf(System.currentTimeMillis());
        String filePath = Environment.getExternalStorageDirectory() + File.separator
                + "Pictures/" + currentDateandTime + ".png";

        File imagePath = new File(filePath);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            File file = new File(filePath);

            shareImageFile(filePath, file);

        } catch (IOException ignored) {
        }
    }

    public final void shareImageFile(String filePath, File file) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.ACTION_ALL_APPS, new String[]{""});
        emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.setType("image/png");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.lorredex.shahrbank.provider", file);
        } else {
            uri = Uri.parse("file://" + filePath);
        }
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(emailIntent, "اشتراک گذاری"));
    }
}
