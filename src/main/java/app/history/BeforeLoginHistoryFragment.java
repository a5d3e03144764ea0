/*
 * Shows a history screen usable before login. It sets the title through HomeActivity or
 * BeforeLoginActivity, whichever hosts it, and styles a PagerSlidingTabStrip bound to a ViewPager.
 * The pager is filled from an inner adapter with three HistoryPagerFragment pages, each told its
 * index in a "position" argument. A page-change listener passes each selected index to the strip's
 * B method, and there is no orientation handling.
 */
package app.history;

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
import androidx.fragment.app.FragmentPagerAdapter;

import app.account.form.BaseFragment;
import app.banking.ui.DialogHelper;

public class BeforeLoginHistoryFragment extends BaseFragment {


    public BeforeLoginHistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        final DialogHelper appHelper = new DialogHelper(getContext());
        // A host of any other type leaves the title as it was; the tag string passed matches the
        // class name.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("BeforeLoginHistoryFragment",
                    getString(R.string.history));
        } else if (getActivity() instanceof BeforeLoginActivity) {
            ((BeforeLoginActivity) getActivity()).updateActionBar("BeforeLoginHistoryFragment",
                    getString(R.string.history));
        }

        final ViewPager pager = (ViewPager) rootView.findViewById(R.id.viewPager_fragment_history);
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView
                .findViewById(R.id.tabs_fragment_history);

        tabs.setDividerColorResource(R.color.list_text_color);
        tabs.setDividerWidth(4);
        tabs.setDividerPadding(20);
        tabs.setTypeface(appHelper.getAppTypeface(), Typeface.NORMAL);
        tabs.setIndicatorColorResource(R.color.background);
        // The child fragment manager nests the pages inside this fragment.
        final BeforeLoginHistoryPagerAdapter adapter = new BeforeLoginHistoryPagerAdapter(
                getChildFragmentManager());

        pager.setAdapter(adapter);
        tabs.setViewPager(pager);

        // 4 dp as whole pixels for the gap between pages, e.g. 8 at density 2.0.
        final int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                        getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // Starts on page 0 and makes the same B call the listener makes, so the first tab gets it
        // before any swipe.
        pager.setCurrentItem(0);

        tabs.B(0, R.drawable.history_tab_black, com.lorredex.push.R.color.white);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Sets the pager to the index it already reports as selected, then repeats the
                // setup B call for it.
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

    public class BeforeLoginHistoryPagerAdapter extends FragmentPagerAdapter {

        /**
         * Three titles, bill, topup and card, at indexes 0 to 2; their count is the page count,
         * and the index is what each HistoryPagerFragment receives.
         */
        public final String[] tabTitles = new String[]{getString(R.string.bill),
                getString(R.string.topup), getString(R.string.card)};

        public BeforeLoginHistoryPagerAdapter(FragmentManager fm) {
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
            // FragmentPagerAdapter calls this only when it holds no fragment for the position yet,
            // so each page is built once per pager.
            HistoryPagerFragment historyPagerFragment = new HistoryPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            historyPagerFragment.setArguments(bundle);
            return historyPagerFragment;
        }
    }
}
