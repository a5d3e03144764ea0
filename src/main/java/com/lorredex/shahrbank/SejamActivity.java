/*
 * Hosts the Sejam registration flow in a single frame. On first creation, if the launching intent
 * carries a URI, it shows SejamCommitmentsFragment built from the URI's "result" and "orderId"
 * query parameters; otherwise it shows SejamRegistrationFragment. RegistrationSession comes from
 * ViewModelProviders scoped to this activity, so it is kept across configuration changes. The
 * screen title lives in binding.tvTitle, and after back navigation it is reset from the form
 * fragment that is now showing.
 */
package com.lorredex.shahrbank;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import app.ui.binding.SejamBinding;
import app.ui.form.BaseFormFragment;
import app.ui.form.RegistrationSession;
import app.sejam.register.SejamRegistrationFragment;
import app.sejam.commitment.SejamCommitmentsFragment;

public class SejamActivity extends BaseActivity {
    public RegistrationSession viewModel;
    public SejamBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SejamBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRootView());
        viewModel = ViewModelProviders.of(this).get(RegistrationSession.class);
        binding.ivBack.setOnClickListener(this::onNavigationClicked);
        setTitle(R.string.sejam_registration);

        // Opened with result data: show the result screen, otherwise start the registration form
        Uri uri = getIntent().getData();
        // When savedInstanceState is set, the fragment manager restores the shown fragment, so
        // neither branch replaces it.
        if (savedInstanceState == null && uri != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame,
                    SejamCommitmentsFragment.newInstance(uri.getQueryParameter("result"), uri.getQueryParameter("orderId")));
            fragmentTransaction.commit();
        } else if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frameLayout_activity_home_frame, new SejamRegistrationFragment());
            fragmentTransaction.commit();
        }

    }

    private void onNavigationClicked(View v) {
        onBackPressed();
    }

    @Override
    public void setTitle(int title) {
        binding.tvTitle.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        binding.tvTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed pops the fragment back stack first, so the lookup finds the fragment
        // now on screen. A fragment that is not a BaseFormFragment leaves the title unchanged.
        super.onBackPressed();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        if (fragment instanceof BaseFormFragment)
            setTitle(((BaseFormFragment) fragment).getTitleResId());
    }
}
