/*
 * Shows GiftCardCategory entries as rows, each with a title and a thumbnail that Picasso fetches
 * from a URL built from imageUrl. getCount follows the cards list passed in, while getItem and
 * getItemId always return null and 0.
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
import com.lorredex.shahrbank.helper.GiftCardCategory;

import app.util.CornerTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class GiftCardAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<GiftCardCategory> cards = new ArrayList<>();
    public String imageUrl;

    public GiftCardAdapter(Context applicationContext, ArrayList<GiftCardCategory> lst, String url,
                           long[] imageID, String[] giftCardText) {
        this.context = context;
        this.cards = lst;
        inflater = (LayoutInflater.from(applicationContext));
        imageUrl = url;
    }

    @Override
    public int getCount() {
        return cards.size();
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
        View itemView;
        // Inflates a new row on every call and ignores the view passed in for reuse, so no holder
        // is kept.
        itemView = inflater.inflate(R.layout.listview_gift_card, null);
        TextView title = (TextView) itemView.findViewById(R.id.textView_listView_result_desc);
        final ImageView img = (ImageView) itemView.findViewById(R.id.card_image);
        title.setText(cards.get(i).getTitle());
        // The URL is the prefix, the thumbnail id and ".png" joined with nothing between them. For
        // example, prefix "img/" and id 12 give "img/12.png", so the prefix must carry its own
        // trailing separator.
        String path = imageUrl + cards.get(i).getThumbnailID() + ".png";
        String log = "getView: " + path;

        // load the thumbnail with a placeholder and rounded corners
        RequestCreator imageRequest = Picasso.get().load(path);
        // The placeholder shows until Picasso finishes loading; the transform is applied to the
        // loaded image before it is placed into img.
        imageRequest.placeholder(R.drawable.gift_card_placeholder);
        imageRequest.transform(new CornerTransform(10, 0));
        imageRequest.into(img);

        return itemView;
    }
}
