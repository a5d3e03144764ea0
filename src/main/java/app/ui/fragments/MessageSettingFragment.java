/*
 * Shows three checkboxes that mirror and change the app's push-channel subscriptions. When the
 * view is created, it reads the current subscription list from the push client held by the
 * application object. It ticks each box whose channel is present, and only then attaches this
 * fragment as the checked-change listener. Each later tick or untick calls subscribe or
 * unsubscribe for that box's channel. A failure is printed and reported with a short toast on the
 * UI thread, and a success changes nothing on screen.
 */
package app.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;
import com.lorredex.shahrbank.AppApplication;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.account.form.BaseFragment;

import java.util.Arrays;
import java.util.List;

/**
 * The fragment itself is the one listener for all three checkboxes, and onCheckedChanged tells
 * them apart by view id.
 */
public class MessageSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false inflates without attaching, because the fragment manager adds the returned
        // view to the container itself.
        return inflater.inflate(R.layout.fragment_message_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a HomeActivity host gets its toolbar retitled; any other host keeps its toolbar
        // unchanged.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("MessageSettingFragment", getString(R.string.message_setting));
        }

        // The three boxes are looked up here only to set their starting state and listener;
        // onCheckedChanged receives the changed box as its argument instead of keeping these
        // references.
        final CheckBox getTransferMessage = (CheckBox) view.findViewById(R.id.get_transfer_message_checkbox);
        final CheckBox getPublicMessage = (CheckBox) view.findViewById(R.id.get_public_message_checkbox);
        final CheckBox getOtherMessage = (CheckBox) view.findViewById(R.id.get_other_message_checkbox);

        // The cast requires the application class to be AppApplication, which hands out the same
        // kind of push client that onCheckedChanged fetches again on each toggle.
        AppApplication appApplication = (AppApplication) getActivity().getApplication();
        AdpPushClient adpPushClient = appApplication.getPushClient();

        // The subscription array is wrapped as a list only so that contains can be used for the
        // three channel checks below.
        String[] channels = adpPushClient.getSubscriptions();
        List<String> mChannels = Arrays.asList(channels);

        // The channel-to-box mapping must match the one in onCheckedChanged: "private/alert"
        // drives the transfer box, "private/info" the other box, and "panel" the public box. For
        // example, subscriptions {"panel"} leave only the public box ticked.
        if (mChannels.contains("private/alert")) {
            getTransferMessage.setChecked(true);
        } else {
            getTransferMessage.setChecked(false);
        }

        if (mChannels.contains("private/info")) {
            getOtherMessage.setChecked(true);
        } else {
            getOtherMessage.setChecked(false);
        }

        if (mChannels.contains("panel")) {
            getPublicMessage.setChecked(true);
        } else {
            getPublicMessage.setChecked(false);
        }


        // Listeners are attached after the starting setChecked calls on purpose. If they were
        // attached earlier, restoring the saved state would fire onCheckedChanged and resend
        // subscribe or unsubscribe for every box.
        getTransferMessage.setOnCheckedChangeListener(this);
        getOtherMessage.setOnCheckedChangeListener(this);
        getPublicMessage.setOnCheckedChangeListener(this);
    }


    /**
     * Runs on each user toggle. The box id selects the channel, and isChecked chooses subscribe
     * when ticked or unsubscribe when unticked. An id that matches none of the three cases does
     * nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppApplication appApplication = (AppApplication) getActivity().getApplication();
        AdpPushClient adpPushClient = appApplication.getPushClient();

        switch (buttonView.getId()) {
            case R.id.get_transfer_message_checkbox:
                if (isChecked) {
                    // Success needs no work, because the box already shows the state that was just
                    // requested.
                    adpPushClient.subscribe("private/alert", new Callback() {
                        @Override
                        public void onSuccess(Object o) {

                        }

                        // The callback may arrive after the fragment has left its activity, so a
                        // null getActivity ends the handler early. Otherwise the toast is posted
                        // through runOnUiThread so that it shows on the main thread whichever
                        // thread delivers the failure.
                        @Override
                        public void onFailure(Throwable throwable) {
                            throwable.printStackTrace();
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } else {
                    // Unticking removes the same "private/alert" channel and handles failure the
                    // same way as subscribing.
                    adpPushClient.unsubscribe("private/alert", new Callback() {
                        @Override
                        public void onSuccess(Object o) {

                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            throwable.printStackTrace();
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
                break;

            // The public box maps to the "panel" channel, as in the starting-state check in
            // onViewCreated.
            case R.id.get_public_message_checkbox:
                if (isChecked) {
                    adpPushClient.subscribe("panel", new Callback() {
                        @Override
                        public void onSuccess(Object o) {

                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            throwable.printStackTrace();
                            // The activity is captured once in a final local, so the Runnable uses
                            // the same non-null activity that was checked here.
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } else {
                    adpPushClient.unsubscribe("panel", new Callback() {
                        @Override
                        public void onSuccess(Object o) {

                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            throwable.printStackTrace();
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
                break;

            // The other box maps to the "private/info" channel.
            case R.id.get_other_message_checkbox:
                if (isChecked) {
                    adpPushClient.subscribe("private/info", new Callback() {
                        @Override
                        public void onSuccess(Object o) {

                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            throwable.printStackTrace();
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } else {
                    // Unsubscribing from "private/info" uses the same failure path: print, check
                    // that the activity is attached, then show the toast on the UI thread.
                    adpPushClient.unsubscribe("private/info", new Callback() {
                        @Override
                        public void onSuccess(Object o) {

                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            throwable.printStackTrace();
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
                break;
        }
    }
}
