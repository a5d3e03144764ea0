/*
 * Shows the history screen as a tabbed pager. onCreateView sets the title through whichever of
 * HomeActivity or BeforeLoginActivity hosts it, styles a PagerSlidingTabStrip and binds it to a
 * ViewPager. An inner adapter fills the pager with five HistoryDetailPagerFragment pages, each
 * told its index through a "position" argument. A page-change listener passes each selected index
 * to the strip's B method. On tablets, an orientation change swaps the home frame to a
 * HomeFragment and then to a new HistoryFragment.
 */
package app.history;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.helper.PagerSlidingTabStrip;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;

import app.account.form.BaseFragment;
import app.account.form.HomeFragment;
import app.banking.ui.DialogHelper;

public class HistoryFragment extends BaseFragment {

    public HistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        // Used only for the typeface applied to the tab text.
        final DialogHelper appHelper = new DialogHelper(getContext());
        // Other host types keep their existing title.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("HistoryFragment",
                    getString(R.string.history));
        } else if (getActivity() instanceof BeforeLoginActivity) {
            ((BeforeLoginActivity) getActivity()).updateActionBar("HistoryFragment",
                    getString(R.string.history));
        }

        final ViewPager pager = (ViewPager) rootView.findViewById(R.id.viewPager_fragment_history);
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs_fragment_history);

        tabs.setDividerColorResource(R.color.list_text_color);
        tabs.setDividerWidth(4);
        tabs.setDividerPadding(20);
        tabs.setTypeface(appHelper.getAppTypeface(),Typeface.NORMAL);
        tabs.setIndicatorColorResource(R.color.background);
        // Pages live in the child fragment manager, so they are nested in this fragment.
        final HistoryPagerAdapter adapter = new HistoryPagerAdapter(getChildFragmentManager());

        pager.setAdapter(adapter);
        tabs.setViewPager(pager);

        // 4 dp in whole pixels for the gap between pages; at density 1.5 that is 6, and the cast
        // drops fractions.
        final int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                        getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // Index 0 is the "other" tab; the B call here matches the listener's, so page 0 gets it
        // before any swipe.
        pager.setCurrentItem(0);
        tabs.B(0, R.drawable.history_tab_black, com.lorredex.push.R.color.white);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Sets the pager to the index it already reports as selected, then repeats the
                // setup B call for that index.
                pager.setCurrentItem(position);
                tabs.B(position, R.drawable.history_tab_black, com.lorredex.push.R.color.white);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        return rootView;
    }

    public class HistoryPagerAdapter extends FragmentPagerAdapter {

        /**
         * The order fixes the positions: other 0, bill 1, topup 2, card 3, deposit 4.
         * HistoryDetailPagerFragment gets these indexes, and getString here needs the fragment
         * attached when the adapter is built.
         */
        public final String[] tabTitles = new String[]{getString(R.string.other),
                getString(R.string.bill), getString(R.string.topup), getString(R.string.card),
                getString(R.string.deposit)};

        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];

        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Built only when the FragmentPagerAdapter has no fragment for the position yet.
            HistoryDetailPagerFragment historyPagerFragment =
                    new HistoryDetailPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            historyPagerFragment.setArguments(bundle);
            return historyPagerFragment;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This runs only if the activity is kept through the change rather than recreated. Off
        // tablets, or for an orientation other than landscape or portrait, nothing happens, and
        // the two branches are identical.
        super.onConfigurationChanged(newConfig);

        // The HomeFragment carries "update" false in its arguments.
        final HomeFragment homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("update", false);
        homeFragment.setArguments(bundle);

        if (getResources().getBoolean(R.bool.tablet)) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Two separate back-stack transactions run in order: HomeFragment replaces this
                // fragment in the home frame, then a fresh HistoryFragment replaces that, so one
                // Back press returns to HomeFragment.
                final FragmentTransaction transaction = getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_home_frame, homeFragment);
                transaction.commit();
                final FragmentTransaction transaction1 = getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction();
                transaction1.addToBackStack(null);
                transaction1.replace(R.id.frameLayout_activity_home_frame,
                        new HistoryFragment());
                transaction1.commit();
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                final FragmentTransaction transaction = getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.frameLayout_activity_home_frame, homeFragment);
                transaction.commit();
                final FragmentTransaction transaction1 = getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction();
                transaction1.addToBackStack(null);
                transaction1.replace(R.id.frameLayout_activity_home_frame,
                        new HistoryFragment());
                transaction1.commit();
            }
        }
    }
}
