/*
 * Shows two TransferFragment pages, transfer to a deposit and transfer to a card, in a ViewPager
 * with a PagerSlidingTabStrip, and opens on the card page. onViewCreated sets the HomeActivity
 * toolbar title and then builds the tabs. setupTabs reads the account from the "my_account"
 * argument before creating the adapter. The adapter copies that account into each page's bundle
 * when it creates the page.
 */
package app.card.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.helper.PagerSlidingTabStrip;

import app.account.form.BaseFragment;
import app.account.form.TransferFragment;
import app.banking.ui.DialogHelper;
import app.bank.request.CommandCode;

/**
 * account is shared with the inner adapter, which reads it when it creates pages. The adapter also
 * stores each page it creates in depositFragment or cardTransferFragment.
 */
public class TransferHistoryFragment extends BaseFragment {

    public View rootView;
    public ViewPager viewPager;
    public PagerSlidingTabStrip tabStrip;
    public String account;

    public TransferFragment depositFragment, cardTransferFragment;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {

        // Only inflation happens here. Tab setup waits for onViewCreated, where the root view is
        // stored for setupTabs.
        return inflater.inflate(R.layout.fragment_history, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupTabs finds the pager and tab strip through rootView, so it must be set first.
        rootView = view;

        ((HomeActivity) getActivity()).updateToolbarForFragment("TransferFragment", getString(R.string.card_transfer));

        setupTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public final void setupTabs() {
        DialogHelper appHelper = new DialogHelper(getContext());

        // account must be read before the adapter is created, because getItem copies the field
        // into each page. With no arguments, account stays null and null is put into the page
        // bundles.
        Bundle arguments = getArguments();
        if (arguments != null) {
            account = arguments.getString("my_account");
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager_fragment_history);
        // With only two pages, a limit of 2 keeps both pages alive once they are created.
        viewPager.setOffscreenPageLimit(2);

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs_fragment_history);
        tabStrip.setDividerColorResource(R.color.list_text_color);
        tabStrip.setDividerWidth(4);
        tabStrip.setDividerPadding(20);
        tabStrip.setTypeface(appHelper.getAppTypeface(), Typeface.NORMAL);
        tabStrip.setIndicatorColorResource(R.color.background);

        TransferPagerAdapter adapter = new TransferPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(adapter);

        tabStrip.setViewPager(viewPager);

        // 4 dp is converted to pixels for the screen density; at a density of 2.0, pageMargin is 8
        // px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        // The pager opens on index 1, the card page. The listener below is added only after this
        // call, so onPageSelected does not run for it, and the tab icon is set here directly.
        viewPager.setCurrentItem(1);
        tabStrip.setTabIcon(1, R.drawable.history_tab_black, com.lorredex.push.R.color.white);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection sets the icon on the newly selected tab, with the same drawable
                // and color used at start.
                viewPager.setCurrentItem(position);
                tabStrip.setTabIcon(position, R.drawable.history_tab_black, com.lorredex.push.R.color.white);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The order of titles fixes the page order and must match the switch in getItem. Index 0 is the
     * deposit page and 1 is the card page. getCount returns titles.length, so a title without a case gets
     * a null page.
     */
    public class TransferPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public final String[] titles = {"به سپرده",
                "به کارت"};

        public TransferPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * This override does not call super, so FragmentPagerAdapter does not detach a page when
         * the pager destroys its item.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {

            // Each page gets its own new bundle with the account and before_login set to true. The
            // pages differ only in the title and in the action, which is the CommandCode
            // constant's name.
            Bundle bundle = new Bundle();
            bundle.putString("my_account", account);

            switch (position) {
                case 0:
                    depositFragment = new TransferFragment();
                    bundle.putBoolean("before_login", true);
                    bundle.putString("top_title", getString(R.string.transfer_from_card_to_deposit));
                    bundle.putString("action", CommandCode.CARD_TRANSFER_TO_DEPOSIT.name());
                    depositFragment.setArguments(bundle);
                    return depositFragment;
                case 1:
                    cardTransferFragment = new TransferFragment();
                    bundle.putBoolean("before_login", true);
                    bundle.putString("top_title", getString(R.string.money_transfer));
                    bundle.putString("action", CommandCode.CARD_TRANSFER.name());
                    cardTransferFragment.setArguments(bundle);
                    return cardTransferFragment;
                default:
                    return null;
            }
        }
    }
}
