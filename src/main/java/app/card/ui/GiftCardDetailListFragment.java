/*
 * Shows the images of one gift card category in a grid and opens a GiftCardFragment for the image
 * the user taps. The category id, title, file server URL and the lists of image ids, amounts, card
 * texts, font titles and font ids come from the arguments bundle. Arguments are read first, then
 * the grid adapter is built from the image ids, and then the click listener forwards the tapped
 * image id with the other lists. onPause hides the soft keyboard.
 */
package app.card.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.R;

import app.account.form.AccountListFragment;
import app.account.form.BaseFragment;
import app.banking.ui.DialogHelper;
import app.banking.ui.ImageUrlAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are filled only from the arguments in onCreateView, so a key that is absent from the
 * bundle leaves its field null.
 */
public class GiftCardDetailListFragment extends BaseFragment {

    public GridView gridView;
    public String fileServerURL;
    public String categoryTitle, categoryId;
    public List<String> images_ids;
    public ArrayList<String> ammounts;
    public ArrayList<String> card_texts;
    public ArrayList<String> fonts, font_ids;

    /**
     * Order matters here: the fields are set from the arguments before the action bar reads
     * categoryTitle, and before setupGrid hands images_ids and fileServerURL to the adapter. The
     * click listener is attached only after that.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_gift_card_detail_list, container, false);
        new DialogHelper(getContext());

        if (getArguments() != null) {
            categoryId = getArguments().getString("category_id");
            categoryTitle = getArguments().getString("category_title");
            categoryTitle = getArguments().getString("category_title");

            // Each list is read only when its key is present. The unchecked casts assume the
            // sender stored ArrayList<String> values, as GiftCardListFragment does.
            if (getArguments().containsKey("image_ids_list")) {
                images_ids = (List<String>) getArguments().getSerializable("image_ids_list");
            }
            if (getArguments().containsKey("card_text_list")) {
                card_texts = (ArrayList<String>) getArguments().getSerializable("card_text_list");

            }
            if (getArguments().containsKey("fileServerURL")) {
                fileServerURL = getArguments().getString("fileServerURL");
            }
            if (getArguments().containsKey("amounts_list")) {
                ammounts = (ArrayList<String>) getArguments().getSerializable("amounts_list");
            }
            if (getArguments().containsKey("fonts_list")) {
                fonts = (ArrayList<String>) getArguments().getSerializable("fonts_list");
            }
            if (getArguments().containsKey("fonts_id_list")) {
                font_ids = (ArrayList<String>) getArguments().getSerializable("fonts_id_list");

            }


        }

        // Only a BeforeLoginActivity host gets its action bar title set to the category title.
        // Under any other host the title is left as it was.
        if (getActivity() instanceof BeforeLoginActivity) {

            ((BeforeLoginActivity) getActivity()).updateActionBar("GiftCardDetailListFragment", categoryTitle);
        }

        // gridView must be found before setupGrid, which sets the adapter on it.
        gridView = rootView.findViewById(R.id.gridView);


        setupGrid();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new AccountListFragment();
                // position is used as an index into images_ids, the list given to the grid
                // adapter, so only the tapped image id is forwarded. The amounts, fonts, font ids
                // and card texts are passed on unchanged.
                Bundle b = new Bundle();
                b.putString("fileServerURL", fileServerURL);
                b.putString("imgeID", images_ids.get(position));
                b.putSerializable("amounts_list", ammounts);
                b.putSerializable("fonts_list", fonts);
                b.putSerializable("fonts_id_list", font_ids);
                b.putSerializable("card_text_list", card_texts);
                b.putString("category_id", categoryId);

                GiftCardFragment bottomNavigationFragment = new GiftCardFragment();

                // The cast assumes the fragment's context is an AppCompatActivity. While that
                // activity is finishing, no transaction is started.
                if(!((AppCompatActivity) getContext()).isFinishing()) {
                    bottomNavigationFragment.setArguments(b);

                    androidx.fragment.app.FragmentTransaction fragmentTransaction = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
                    // Adding to the back stack lets Back return to this grid.
                    // commitAllowingStateLoss commits even after the activity saved its state, and
                    // the change is then not kept if that state is restored.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.frameLayout_activity_before_login_frame, bottomNavigationFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }


            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // getCurrentFocus returns null when no view has focus, and then there is no keyboard
        // window to hide.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Each call builds a new adapter from the current fileServerURL and images_ids values, so
     * those fields must be set before it runs.
     */
    public final void setupGrid() {
        ImageUrlAdapter myImageAdapter = new ImageUrlAdapter(getContext(), fileServerURL, images_ids, null);


        this.gridView.setAdapter(myImageAdapter);
    }
}
