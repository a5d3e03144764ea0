/*
 * Shows one branch's details, read from string arguments with an empty string for any missing key,
 * and titles the host screen with the branch name. The before_login flag picks which title bar is
 * set: the BeforeLoginActivity action bar before login, otherwise the activity's title view and
 * the HomeActivity toolbar.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.account.form.BaseFragment;

/**
 * One branch from the branch list: name, code, address, city, phone, fax and postal code, all
 * taken from the arguments BranchListFragment sets.
 */
public class BranchDetailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_branch_detail, container, false);
        // With no arguments an empty Bundle is used, so every field below shows empty text and
        // before_login reads as false.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        String name = args.getString("name", "");
        if (args.getBoolean("before_login")) {
            if (getActivity() instanceof BeforeLoginActivity)
                ((BeforeLoginActivity) getActivity()).updateActionBar("BranchDetailFragment", name);
        } else {
            // Looked up in the activity, not in this layout, and skipped when the activity has no
            // such view.
            TextView title = (TextView) getActivity().findViewById(com.lorredex.push.R.id.title);
            if (title != null)
                title.setText(name);
            if (getActivity() instanceof HomeActivity)
                ((HomeActivity) getActivity()).updateToolbarForFragment("BranchDetailFragment", name);
        }

        ((TextView) rootView.findViewById(R.id.textView_branch_detail_name)).setText(name);
        ((TextView) rootView.findViewById(R.id.textView_branch_detail_code)).setText(args.getString("code", ""));
        ((TextView) rootView.findViewById(R.id.textView_branch_detail_address)).setText(args.getString("add", ""));
        ((TextView) rootView.findViewById(R.id.textView_branch_detail_city)).setText(args.getString("city", ""));
        ((TextView) rootView.findViewById(R.id.textView_branch_detail_tel)).setText(args.getString("tel", ""));
        ((TextView) rootView.findViewById(R.id.textView_branch_detail_fax)).setText(args.getString("fax", ""));
        ((TextView) rootView.findViewById(R.id.textView_branch_detail_zipcode)).setText(args.getString("zipcode", ""));
        return rootView;
    }
}
