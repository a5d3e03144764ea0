/*
 * Shows a single remote map image in a zoomable PhotoView using Universal Image Loader. Display
 * options turn on memory and disk caching, and the loading listener drives a progress bar and a
 * status text. A progress callback converts byte counts into a percentage, and the completion and
 * failure callbacks hide the bar. If the global ImageLoader has not been initialised, no load
 * starts and the progress and status views keep the state they have in the layout.
 */
package app.nfc.cardlist;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.R;

import app.account.form.BaseFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

public class NfcShowMapImageFragment extends BaseFragment {
    private ProgressBar progressBar;
    private TextView statusText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nfc_show_map_image, container, false);

        if (getActivity() instanceof BeforeLoginActivity)
            ((BeforeLoginActivity) getActivity()).updateActionBar("NfcShowMapImageFragment", getString(R.string.showplace_map));

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_nfc_show_map);
        statusText = (TextView) rootView.findViewById(R.id.textView_nfc_show_map);

        PhotoView photoView = (PhotoView) rootView.findViewById(R.id.photo_view);

        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.showImageOnLoading(0);
        displayOptionsBuilder.showImageForEmptyUri(0);
        displayOptionsBuilder.showImageOnFail(0);
        // Memory and disk caching together let reopening the screen reuse the downloaded image
        // instead of fetching it again.
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        // Lets the loader apply the orientation stored in the image's EXIF data.
        displayOptionsBuilder.considerExifParams(true);
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory at
        // the cost of the alpha channel and some colour depth.
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions displayOptions = displayOptionsBuilder.build();

        ImageLoader imageLoader = ImageLoader.getInstance();
        // displayImage needs a configured singleton, so the load is skipped entirely when it has
        // not been set up.
        if (imageLoader.isInited()) {
            imageLoader.displayImage("http://maps.example/uploads/image_10027.jpg", photoView, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Resets the bar to 0 so a retry does not start from a stale value.
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    // The bar is hidden but the status text stays visible with a retry prompt.
                    statusText.setText(R.string.plz_try_again);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Converts to a percentage with float division, so 250 of 1000 bytes gives
                    // Math.round(25.0f) = 25, and integer truncation does not pin small fractions
                    // at 0.
                    progressBar.setProgress(Math.round(100.0f * current / total));
                }
            });
        }

        return rootView;
    }
}
