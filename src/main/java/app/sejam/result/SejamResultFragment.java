/*
 * Shows the outcome of a payment as a list and lets the user share it or save it as an image.
 * onViewCreated turns the string array passed through newInstance into key/value rows once, and
 * those rows feed both the list adapter and the header's date field. Both buttons render the
 * header and every row into one bitmap with captureResultBitmap and hand it to MonthNames helpers.
 * Saving first asks for storage permission where it is granted at runtime.
 */
package app.sejam.result;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.R;

import app.ui.binding.PaymentResultBinding;
import app.ui.alert.MessageDialog;
import app.banking.ui.DialogHelper;
import app.account.form.BaseFragment;
import app.util.JalaliDate;
import app.util.MonthNames;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SejamResultFragment extends BaseFragment {

    public PaymentResultBinding binding;

    /**
     * Stores the array under the "result" key that buildResultItems reads back; fragment arguments
     * survive recreation, so the screen can be rebuilt without the caller.
     */
    public static SejamResultFragment newInstance(String[] result) {
        Bundle args = new Bundle();
        args.putStringArray("result", result);
        SejamResultFragment fragment = new SejamResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sejam_result, container, false);
        binding = PaymentResultBinding.bind(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The rows are built once, and the same list drives the adapter and the header, so the
        // header date matches the date row; the adapter is set here before the buttons are wired,
        // because captureResultBitmap reads it.
        List<Pair<String, String>> result = buildResultItems();
        setupRecycler(result);
        showPaymentDetails(result);
        setupShareButton();
        setupSaveButton();
        setActivityTitle(R.string.sejam_payment_result_title);
    }

    public final void showPaymentDetails(List<Pair<String, String>> result) {
        binding.paymentForValue.setText(R.string.sejam_payment_value);
        // Index 2 is the date row added by buildResultItems, so the header shows the already
        // formatted date; with fewer rows the field keeps its inflated text.
        if (result.size() >= 3) {
            String payDate = result.get(2).second;
            binding.shareDate.setText(payDate);
        }
    }

    public final List<Pair<String, String>> buildResultItems() {
        Bundle args = getArguments();
        if (args == null || args.get("result") == null) {
            throw new RuntimeException(this.getClass().getName() + ": result argument can't be null");
        }

        String[] resultParts = args.getStringArray("result");
        if (resultParts.length >= 3) {
            // Positions are fixed: the first two strings become keyless message rows shown by
            // TextViewHolder, the third is formatted as the payment date and the fourth is shown
            // as the reference.
            List<Pair<String, String>> keyValues = new ArrayList<>();
            keyValues.add(new Pair<>("", resultParts[0]));
            keyValues.add(new Pair<>("", resultParts[1]));
            keyValues.add(new Pair<>(getString(R.string.payment_date), formatPaymentDate(resultParts[2])));
            keyValues.add(new Pair<>(getString(R.string.payment_refrence), resultParts[3]));
            return keyValues;
        } else {
            throw new RuntimeException(this.getClass().getName() + ": result array most have more than 3 items but only have " + resultParts.length);
        }

    }

    // Converts the server's ISO timestamp to a Jalali date with the time of day
    public final String formatPaymentDate(String date) {
        try {
            // The quoted 'Z' is a literal, so the parser's time zone is set to UTC explicitly.
            // The English locale keeps parsing independent of the device language.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new Locale("en"));
            dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Input that does not match the pattern makes parse throw ParseException; the catch
            // below logs it, and the raw string is returned unchanged.
            Date paymentDate = dateFormatter.parse(date);
            // Calendar.getInstance uses the device's default time zone, so the UTC instant becomes
            // local date and time, and the calendar conversion uses that local day.
            Calendar calendar = Calendar.getInstance();
            if (paymentDate != null) {
                calendar.setTime(paymentDate);
                JalaliDate dateConverter = new JalaliDate();
                // Calendar.MONTH counts from zero, hence the +1 before conversion.
                dateConverter.fromGregorian(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                // Only the time fields are zero-padded: an hour of 9, minute 5 and second 3 print
                // as 09:05:03, while the converted year, month and day go in through their string
                // forms.
                return String.format(Locale.US, "%s-%s-%s %02d:%02d:%02d",
                        dateConverter.getYear(),
                        dateConverter.getMonth(),
                        dateConverter.getDay(),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public final void setupRecycler(List<Pair<String, String>> result) {
        binding.resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.resultList.setAdapter(new ResultAdapter(result));
    }


    public final void setupShareButton() {
        binding.shareButton.setOnClickListener(this::onShareClicked);
    }

    private void onShareClicked(View v) {
        // The image is captured at click time from the laid-out screen; a null path from the
        // helper is treated as failure and shows an error instead of sharing.
        String imagePath = MonthNames.saveBitmapForSharing(requireContext(), captureResultBitmap());
        if (imagePath == null) {
            showError(getString(R.string.error_on_sahre_file));
        } else {
            MonthNames.shareImageFile(requireActivity(), imagePath);
        }
    }

    public final void showError(String message) {
        MessageDialog dialog = new MessageDialog(getActivity(), 1);
        dialog.setTitle(getString(R.string.error));
        dialog.setMessage(message);
        dialog.show();
    }

    public final void setupSaveButton() {
        binding.saveButton.setOnClickListener(this::onSaveClicked);
    }

    private void onSaveClicked(View v) {
        // Before API 23 storage permission is granted at install, so the image is saved at once;
        // from API 23 a missing permission is requested with code 1000, which
        // onRequestPermissionsResult matches to resume the save.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                requireActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        } else {
            saveResultImage();
        }
    }

    public final void saveResultImage() {
        try {
            // The success toast appears only when the gallery helper returns normally; an
            // IOException is logged and shown as an error dialog.
            MonthNames.saveBitmapToGallery(requireActivity(), captureResultBitmap());
            Toast.makeText(requireActivity(), getString(R.string.file_saved_successfully), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            showError(getString(R.string.error_on_save_file));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1000) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveResultImage();
            } else {
                new DialogHelper(requireActivity()).showFingerprintPermissionError();
            }
        }
    }

    // Renders the header and every row of the list into one tall bitmap
    public final Bitmap captureResultBitmap() {
        // The list must already be laid out, because a zero width would make Bitmap.createBitmap
        // below throw.
        RecyclerView.Adapter adapter = binding.resultList.getAdapter();
        int itemsCount = adapter.getItemCount();
        int allItemsHeight = 0;
        List<Bitmap> bitmaps = new ArrayList<>();

        // The header is measured at the list's exact width with unbounded height and laid out at
        // the origin, so its drawing cache holds its full content; createBitmap copies that cache.
        binding.resultHeader.measure(View.MeasureSpec.makeMeasureSpec(binding.resultList.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        binding.resultHeader.layout(0, 0, binding.resultHeader.getMeasuredWidth(), binding.resultHeader.getMeasuredHeight());
        binding.resultHeader.setDrawingCacheEnabled(true);
        allItemsHeight += binding.resultHeader.getMeasuredHeight();
        bitmaps.add(Bitmap.createBitmap(binding.resultHeader.getDrawingCache(true)));

        for (int i = 0; i < itemsCount; i++) {
            // Each row gets a new holder from the adapter rather than a visible view of the
            // RecyclerView, so rows scrolled out of sight are rendered too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(binding.resultList, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(binding.resultList.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
            holder.itemView.setDrawingCacheEnabled(true);
            holder.itemView.buildDrawingCache();
            bitmaps.add(holder.itemView.getDrawingCache());
            allItemsHeight += holder.itemView.getMeasuredHeight();
        }

        // Pieces are stacked top to bottom: a 120 px header and four 80 px rows give a 440 px
        // bitmap, with the rows drawn at y = 120, 200, 280 and 360.
        Bitmap bigBitmap = Bitmap.createBitmap(binding.resultList.getMeasuredWidth(), allItemsHeight, Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas(bigBitmap);
        Paint paint = new Paint();
        int iHeight = 0;

        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bmp = bitmaps.get(i);
            bigCanvas.drawBitmap(bmp, 0f, iHeight, paint);
            iHeight += bmp.getHeight();
            // Each piece is recycled right after it is drawn, so only the combined bitmap is kept.
            bmp.recycle();
        }
        return bigBitmap;
    }
}
