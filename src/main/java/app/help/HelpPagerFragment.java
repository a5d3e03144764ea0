/*
 * Shows one page of help entries. onCreate reads the page index from the "position" argument, and
 * onCreateView inflates the list and calls loadItems. loadItems picks a title array and a
 * description array for that index, pairs them into HelpItem objects and hands them to a
 * HelpAdapter. Indexes 0 and 1 choose tablet or mobile arrays from the tablet boolean resource,
 * while 2 to 4 use one set for every device.
 */
package app.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorredex.shahrbank.R;

import androidx.core.view.ViewCompat;

import app.account.form.BaseFragment;
import app.banking.ui.HelpAdapter;
import app.banking.ui.HelpItem;

import java.util.ArrayList;
import java.util.Arrays;

public class HelpPagerFragment extends BaseFragment {

    /**
     * Page index set in onCreate; 0 to 4 map to the help topics handled in loadItems.
     */
    public int position;
    /**
     * Reused across loadItems calls and cleared at the start of each, so entries never pile up;
     * the adapter is given this same list.
     */
    public final ArrayList<HelpItem> items = new ArrayList<>();
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments bundle set by HelpFragment's adapter; if the fragment is created
        // without one, getArguments() returns null and this throws.
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.help_pager_fragment, container, false);
        // The elevation value is in pixels, not dp.
        ViewCompat.setElevation(rootView, 50);
        listView = (ListView) rootView.findViewById(R.id.listView_help_pager);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        // Must come after listView is assigned, since loadItems ends by setting its adapter.
        loadItems(position);

        return rootView;
    }

    public final void loadItems(int position) {
        items.clear();
        ArrayList<String> title_list = new ArrayList<>();
        ArrayList<String> desc_list = new ArrayList<>();
        // An index outside 0..4 matches no case and leaves both lists empty, so the list gets an
        // empty adapter.
        switch (position) {
            // deposit
            case 0:

                if (getResources().getBoolean(R.bool.tablet)) {
                    title_list = new ArrayList<>(
                            Arrays.asList(getResources()
                                    .getStringArray(R.array.help_tablet_deposit_title)));
                    desc_list = new ArrayList<>(Arrays.asList(getResources()
                            .getStringArray(R.array.help_tablet_deposit_desc)));
                } else {
                    title_list = new ArrayList<>(
                            Arrays.asList(getResources()
                                    .getStringArray(R.array.help_mobile_deposit_title)));
                    desc_list = new ArrayList<>(Arrays.asList(getResources()
                            .getStringArray(R.array.help_mobile_deposit_desc)));
                }
                break;
            case 1:

                if (getResources().getBoolean(R.bool.tablet)) {
                    title_list = new ArrayList<>(
                            Arrays.asList(getResources()
                                    .getStringArray(R.array.help_tablet_card_title)));
                    desc_list = new ArrayList<>(Arrays.asList(getResources()
                            .getStringArray(R.array.help_tablet_card_desc)));
                } else {
                    title_list = new ArrayList<>(
                            Arrays.asList(getResources()
                                    .getStringArray(R.array.help_mobile_card_title)));
                    desc_list = new ArrayList<>(Arrays.asList(getResources()
                            .getStringArray(R.array.help_mobile_card_desc)));
                }
                break;
            case 2:

                title_list = new ArrayList<>(
                        Arrays.asList(getResources().getStringArray(R.array.help_cheque_title)));
                desc_list = new ArrayList<>(
                        Arrays.asList(getResources().getStringArray(R.array.help_cheque_desc)));
                break;
            case 3:
                title_list = new ArrayList<>(
                        Arrays.asList(getResources().getStringArray(R.array.help_facility_title)));
                desc_list = new ArrayList<>(
                        Arrays.asList(getResources().getStringArray(R.array.help_facility_desc)));
                break;
            case 4:
                title_list = new ArrayList<>(
                        Arrays.asList(getResources().getStringArray(R.array.help_setting_title)));
                desc_list = new ArrayList<>(
                        Arrays.asList(getResources().getStringArray(R.array.help_setting_desc)));
                break;
        }
        // Titles drive the count. The description array must be at least as long, or get(i) throws
        // IndexOutOfBoundsException, and extra descriptions are ignored; for example, 4 titles and
        // 5 descriptions give 4 items with ids 0 to 3.
        for (int i = 0; i < title_list.size(); i++) {
            final HelpItem listModel = new HelpItem();
            listModel.setTitle(title_list.get(i));
            listModel.setDescription(desc_list.get(i));
            listModel.setId(i);
            items.add(listModel);
        }

        // A new HelpAdapter is set on every call, replacing any earlier one.
        listView.setAdapter(new HelpAdapter(getContext(), items));
    }
}
