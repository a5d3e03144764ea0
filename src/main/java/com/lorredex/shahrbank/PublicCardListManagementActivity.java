/*
 * Before-login screen for managing the user's own cards, hosting fragments in one frame under a
 * title bar with back and add buttons. On first creation it shows the card list with action
 * "MyCard" and before_login set; the add button pushes the add-card fragment onto the back stack
 * and hides itself. Back pops the stack and restores the list title and the add button, while
 * fragments may change the title and the button through the two public setters.
 */
package com.lorredex.shahrbank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import app.ui.binding.CardManagementBinding;
import app.account.form.AccountListFragment;
import app.account.form.AddEditAccountFragment;

public class PublicCardListManagementActivity extends AppCompatActivity {
    public CardManagementBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CardManagementBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRootView());

        AppApplication.getInstance().setCurrentActivity(this);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and replacing it again would lose that state.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("action", "MyCard");
            args.putString("top_title", getString(R.string.my_card_management_public));
            args.putBoolean("before_login", true);
            Fragment copyCardFragment = new AccountListFragment();
            copyCardFragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frameLayout_activity_before_login_frame, copyCardFragment);
            transaction.commit();
        }

        binding.backButton.setOnClickListener(this::onBackClicked);
        binding.addButton.setOnClickListener(this::onAddCardClicked);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onAddCardClicked(View v) {
        Bundle args = new Bundle();
        args.putString("action", "AddMyCard");
        args.putString("top_title", getString(R.string.my_card_add));
        AddEditAccountFragment copyCardFragment = new AddEditAccountFragment();
        copyCardFragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Kept on the back stack so back pops to the card list instead of leaving the activity.
        transaction.addToBackStack(null);
        transaction.replace(R.id.frameLayout_activity_before_login_frame, copyCardFragment);
        transaction.commit();

        binding.addButton.setVisibility(View.GONE);
    }

    public void setTopTitle(String title) {
        binding.topTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after every back press, whatever fragment is now on top; if the back stack was
        // empty, super finishes the activity, and these view updates no longer show.
        binding.topTitle.setText(R.string.my_card_management_public);
        binding.addButton.setVisibility(View.VISIBLE);
    }

    public void setAddButtonVisibility(int visibility) {
        binding.addButton.setVisibility(visibility);
    }
}
