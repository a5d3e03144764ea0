/*
 * Shows the help screen as a tabbed pager. onCreateView inflates the layout, sets the host's
 * toolbar title, styles a PagerSlidingTabStrip and binds it to a ViewPager. The ViewPager gets
 * five HelpPagerFragment pages from the inner HelpPagerAdapter, and each page is told its index
 * through a "position" argument. A page-change listener passes each newly selected index to the
 * strip's B method. On tablets, an orientation change rebuilds the screen by swapping the home
 * frame to a HomeFragment and then to a new HelpFragment.
 */
package app.help;

import android.content.res.Configuration;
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;

import app.account.form.BaseFragment;
import app.account.form.HomeFragment;
import app.banking.ui.DialogHelper;

public class HelpFragment extends BaseFragment {


    public HelpFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        // Only used to get the typeface for the tab text.
        final DialogHelper appHelper = new DialogHelper(getContext());
        // Only a HomeActivity host gets its toolbar title set; any other host keeps its own.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("HelpFragment",
                    getString(R.string.help));
        }


        final ViewPager pager = (ViewPager) rootView.findViewById(R.id.viewPager_fragment_help);
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView
                .findViewById(R.id.tabs_fragment_help);

        tabs.setDividerColorResource(R.color.list_text_color);
        tabs.setDividerWidth(4);
        tabs.setDividerPadding(20);
        tabs.setTextSize(14);
        tabs.setTypeface(appHelper.getAppTypeface(), Typeface.NORMAL);
        tabs.setIndicatorColorResource(R.color.background);
        // Pages are created through the child fragment manager, so they are nested in this
        // fragment.
        final HelpPagerAdapter adapter = new HelpPagerAdapter(
                getChildFragmentManager());

        pager.setAdapter(adapter);
        tabs.setViewPager(pager);

        // 4 dp as whole pixels for the gap between pages; density 1.5 gives 6, and the cast drops
        // any fraction.
        final int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                        getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // Starts on the deposit tab and makes the same B call as the listener, so index 0 gets it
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

    public class HelpPagerAdapter extends FragmentPagerAdapter {

        /**
         * Built when the adapter is constructed, using the outer fragment's getString, so the
         * fragment must be attached by then. Indexes 0 to 4 (deposit, card, cheque, facilities,
         * other) are the positions HelpPagerFragment.loadItems switches on, and the array length
         * is the page count.
         */
        public final String[] tabTitles = new String[]{getString(R.string.deposit),
                getString(R.string.card), getString(R.string.cheque), getString(R.string.facilities), getString(R.string.other)};

        public HelpPagerAdapter(FragmentManager fm) {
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
            // FragmentPagerAdapter calls this only when it holds no fragment for the position yet;
            // the index goes in the "position" argument that HelpPagerFragment reads in onCreate.
            HelpPagerFragment helpPagerFragment = new HelpPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            helpPagerFragment.setArguments(bundle);
            return helpPagerFragment;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This runs only if the activity is kept through the change rather than recreated. Nothing
        // happens off tablets or for an orientation other than landscape or portrait, and both
        // branches do the same thing.
        super.onConfigurationChanged(newConfig);

        final HomeFragment homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("update", false);
        homeFragment.setArguments(bundle);

        if (getResources().getBoolean(R.bool.tablet)) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Two back-stack transactions run in order: HomeFragment (with "update" false)
                // replaces this fragment, then a fresh HelpFragment replaces that, so one Back
                // press lands on HomeFragment.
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
                        new HelpFragment());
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
                        new HelpFragment());
                transaction1.commit();
            }
        }
    }
}
