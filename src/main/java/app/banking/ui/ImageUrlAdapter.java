/*
 * Shows one image per id string, each loaded with Picasso from urlPrefix plus the id plus ".png"
 * into a bordered image view, with the row's text view hidden. The row count follows imageIds,
 * while getItem and getItemId always return null and 0.
 */
package app.banking.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorredex.shahrbank.R;

import app.util.CornerTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ImageUrlAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public List<String> imageIds;
    public String urlPrefix;

    public ImageUrlAdapter(Context applicationContext, String imageUrl, List<String> imageID, List<String> giftCardText) {
        this.inflater = ((LayoutInflater.from(applicationContext)));
        this.urlPrefix = imageUrl;
        this.imageIds = imageID;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a fresh row on every call, replacing whatever view was passed in.
        view = inflater.inflate(R.layout.listview_gift_card_one, null);
        TextView tv = view.findViewById(R.id.textView_listView_result_desc);
        // The layout's text view is left unused by this adapter, so it is hidden.
        tv.setVisibility(View.GONE);

        ImageView img = view.findViewById(R.id.card_image);
        img.setBackgroundResource(R.drawable.giftcard_border);

        // Joins the parts directly; prefix "a/" and id "x1" give "a/x1.png".
        String path = urlPrefix + imageIds.get(i) + ".png";
        RequestCreator imageRequest = Picasso.get().load(path);
        imageRequest.placeholder(R.drawable.gift_card_placeholder);
        imageRequest.transform(new CornerTransform(10, 0));
        imageRequest.into(img);

        return view;
    }
}
