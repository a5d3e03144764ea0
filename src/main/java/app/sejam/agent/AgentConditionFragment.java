/*
 * Shows the agent-condition step: it fills the agent spinner from the agent_type string array and,
 * on the confirm button, opens the shared confirmation dialog. When the user accepts, the dialog
 * is closed and the home frame is replaced with a new ConnectionInfoFragment through
 * replaceFragmentWithBackStackName. The agent chosen in the spinner is not read by anything here.
 */
package app.sejam.agent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorredex.shahrbank.R;

import app.ui.alert.MessageDialog;
import app.sejam.connectioninfo.ConnectionInfoFragment;
import app.ui.binding.SejamAgentConditionBinding;
import app.ui.form.BaseFormFragment;

public class AgentConditionFragment extends BaseFormFragment {

    private SejamAgentConditionBinding binding;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SejamAgentConditionBinding.inflate(inflater, container, false);
        setActivityTitle(R.string.sejam_agent_condition_title);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String[] agents = getResources().getStringArray(R.array.agent_type);
        binding.spnAgent.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item,agents));
        binding.btnConfirm.setOnClickListener(this::onNextClicked);
    }

    private void onNextClicked(View v) {
        showConfirmInformationDialog(this::onConfirmed,null);
    }

    private void onConfirmed(@NonNull MessageDialog sweetAlertDialog) {
        // The dialog is closed first so it does not stay on top of the next screen.
        sweetAlertDialog.closeDialog();
        replaceFragmentWithBackStackName(R.id.frameLayout_activity_home_frame, new ConnectionInfoFragment(),null);
    }

    @Override
    public int getTitleResId() {
        return R.string.sejam_agent_condition_title;
    }
}
