/*
 * Parses a JSON string from the arguments into an Empty response with Jackson, shows its gift card
 * categories in a grid, and opens GiftCardDetailListFragment for the tapped category. responseData
 * is the shared state: it is set in onCreateView before populateGrid reads its categories, and it
 * is read again in the click listener. On a tap, the chosen category's image ids and texts are
 * flattened into string lists. The response-wide amounts and fonts are flattened the same way, and
 * all of them go into the next fragment's bundle. If parsing throws an IOException, the stack
 * trace is printed and responseData keeps the Empty instance created when the field was
 * initialised.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.helper.CategoryAndImageResponseList;
import com.lorredex.shahrbank.helper.Empty;
import com.lorredex.shahrbank.helper.ExistingCardsResponseList;
import com.lorredex.shahrbank.helper.FontInfoResponseList;
import com.lorredex.shahrbank.helper.GiftCardCategory;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.account.form.BaseFragment;
import app.banking.ui.DialogHelper;
import app.banking.ui.GiftCardAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class GiftCardListFragment extends BaseFragment {

    public final ArrayList<GiftCardCategory> categoryList = new ArrayList<>();
    /**
     * laCategoryAndImageResponseLists is set by populateGrid.
     * SelectedlaCategoryAndImageResponseLists is read again from responseData on every tap.
     */
    public CategoryAndImageResponseList[] laCategoryAndImageResponseLists;
    public CategoryAndImageResponseList[] SelectedlaCategoryAndImageResponseLists;
    public GridView gridView;
    public String topTitle;
    public String json;
    public Empty responseData = new Empty();


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_gift_card_list, container, false);
        new DialogHelper(getContext());

        // These views are looked up on the activity rather than in this layout, so a host that
        // lacks them gets null, which the checks skip. The sync button is disabled while this list
        // is shown.
        TextView textViewActionBar = (TextView) getActivity().findViewById(R.id.textView_activity_before_login_actionbar);
        RelativeLayout buttonSync = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout_activity_before_login_sync);
        if (buttonSync != null) {
            buttonSync.setEnabled(false);
        }


        if (textViewActionBar != null) {
            textViewActionBar.setText("کارت هدیه");
        }

        if (getArguments() != null) {
            topTitle = getArguments().getString("top_title");

            // json is only set when the key is present. It is the input to readValue below.
            if (getArguments().containsKey("json")) {
                json = getArguments().getString("json");
            }

        }


        if (getActivity() instanceof BeforeLoginActivity) {
            ((BeforeLoginActivity) getActivity()).updateActionBar("GiftCardListFragment", topTitle);
        }

        // readValue maps the JSON onto Empty. writeValueAsString serialises the result again only
        // for the printed line. Jackson's parse and mapping errors are JsonProcessingException, a
        // subclass of IOException, so they land in this catch.
        ObjectMapper mapper = new ObjectMapper();
        try {
            responseData = mapper.readValue(json, Empty.class);
            String outputJSON = mapper.writeValueAsString(responseData);
            System.out.println("new JSON" + outputJSON);
        } catch (IOException e) {
            e.printStackTrace();
        }

        gridView = rootView.findViewById(R.id.listView_fragment_gift_card_list);
        final LinearLayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(getActivity());
        // vertical orientation
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // populateGrid must run after responseData is set, because it builds the adapter from
        // responseData's category array.
        populateGrid();


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes this array, which matches the order in which
                // populateGrid added categories to productList.
                SelectedlaCategoryAndImageResponseLists = responseData.getCategoryAndImageResponseList();


                Arrays.asList(SelectedlaCategoryAndImageResponseLists[position].getImageIDS());
                ArrayList<String> imageIdsArray = new ArrayList<>();
                ArrayList<String> cardTextsArray = new ArrayList<>();
                new ArrayList<String>();
                ArrayList<String> amountsArray = new ArrayList<>();
                // The category id and title are forwarded as category_id and category_title. The
                // detail screen shows the title in its action bar.
                String categoryId = SelectedlaCategoryAndImageResponseLists[position].getGiftCardCategory().getCategoryID();
                String categoryTitle = SelectedlaCategoryAndImageResponseLists[position].getGiftCardCategory().getTitle();
                ArrayList<String> fontsArray = new ArrayList<>();
                ArrayList<String> fontIdsArray = new ArrayList<>();
                long[] image_ids = new long[laCategoryAndImageResponseLists.length];
                String[] texts = new String[laCategoryAndImageResponseLists.length];
                image_ids = SelectedlaCategoryAndImageResponseLists[position].getImageIDS();
                texts = SelectedlaCategoryAndImageResponseLists[position].getGiftCardTexts();
                // Only element 0 is read, and only when the texts array is not empty. It holds the whole
                // list as JSON-style text. For example, ["Happy","Thanks"] splits on "," and on
                // the [" and "] brackets into "", "Happy", "Thanks", and the empty piece is
                // dropped.
                if (texts.length > 0 && texts[0] != null) {

                    String myStr = texts[0];
                    String[] split = myStr.split("\",\"|\\[\"|\"\\]");

                    for (int k = 0; k < split.length; k++) {
                        if (!split[k].equals("")) {
                            cardTextsArray.add(String.valueOf(split[k]));
                        }
                    }
                }


                // Each long image id becomes its decimal string, for example 42 becomes "42",
                // since the detail screen reads a list of strings.
                for (int k = 0; k < SelectedlaCategoryAndImageResponseLists[position].getImageIDS().length; k++) {
                    imageIdsArray.add(String.valueOf(image_ids[k]));
                }
                // Amounts and fonts are not per category: they come from the whole response, so
                // every category forwards the same lists. Font titles and font ids are built in
                // two passes over the same array, so index k in both lists refers to fonts[k].
                ExistingCardsResponseList[] amounts = responseData.getExistingCardsResponseList();
                for (int k = 0; k < amounts.length; k++) {
                    amountsArray.add(String.valueOf(amounts[k].getAmount()));
                }
                FontInfoResponseList[] fonts = responseData.getFontInfoResponseList();
                for (int k = 0; k < fonts.length; k++) {
                    fontsArray.add(String.valueOf(fonts[k].getTitle()));
                }
                for (int k = 0; k < fonts.length; k++) {
                    fontIdsArray.add(String.valueOf(fonts[k].getFontID()));
                }


                // These keys must match the ones GiftCardDetailListFragment reads. fileServerURL
                // is stored with putSerializable, but the value is a String, so getString on the
                // other side still returns it.
                Bundle b = new Bundle();
                b.putSerializable("image_ids_list", imageIdsArray);
                b.putSerializable("card_text_list", cardTextsArray);
                b.putSerializable("fileServerURL", responseData.getFileServerURL());
                b.putSerializable("amounts_list", amountsArray);
                b.putSerializable("fonts_list", fontsArray);
                b.putSerializable("fonts_id_list", fontIdsArray);
                b.putSerializable("card_text_list", cardTextsArray);
                b.putString("top_title", getString(R.string.giftcard_wraper));
                b.putString("category_id", categoryId);
                b.putString("category_title", categoryTitle);

                GiftCardDetailListFragment giftCardDetailListFragment = new GiftCardDetailListFragment();

                // The same guarded pattern as the detail screen: nothing is committed while the
                // activity is finishing. The back-stack entry lets Back return to this category
                // list.
                if(!((AppCompatActivity) getContext()).isFinishing()) {
                    giftCardDetailListFragment.setArguments(b);

                    androidx.fragment.app.FragmentTransaction fragmentTransaction = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.frameLayout_activity_before_login_frame, giftCardDetailListFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }



            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * The categories are added to productList in array order, so the grid position matches the
     * array index used on tap. texts[i] is Arrays.toString of that category's texts; for example,
     * {"a","b"} becomes "[a, b]". An empty category array skips the loop and gives the adapter an
     * empty list and zero-length arrays.
     */
    public final void populateGrid() {


        ArrayList<GiftCardCategory> productList = new ArrayList<GiftCardCategory>();

        laCategoryAndImageResponseLists = responseData.getCategoryAndImageResponseList();
        long[] image_ids = new long[laCategoryAndImageResponseLists.length];
        String[] texts = new String[laCategoryAndImageResponseLists.length];
        for (int i = 0; i < laCategoryAndImageResponseLists.length; i++) {
            productList.add(laCategoryAndImageResponseLists[i].getGiftCardCategory());
            String list = Arrays.toString(laCategoryAndImageResponseLists[i].getGiftCardTexts());
            texts[i] = list;
            image_ids = laCategoryAndImageResponseLists[i].getImageIDS();
        }
        categoryList.clear();

        GiftCardAdapter giftCardAdapter = new GiftCardAdapter(getContext(), productList, responseData.getFileServerURL(), image_ids, texts);
        this.gridView.setAdapter(giftCardAdapter);

    }


    @Override
    public void onResume() {
        super.onResume();

    }
}
