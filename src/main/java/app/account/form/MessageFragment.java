/*
 * Lists the push messages stored with Sugar ORM, newest id first, and resets the Badge row with id
 * 1 each time the view is created. When messages exist, the host toolbar's delete icon asks for
 * confirmation and then empties both the shown list and the table. On non-tablet layouts, a back
 * press marks every stored message as read before popping the back stack. The static current field
 * exposes the latest instance as an AdapterMarker, and reloadMessages refreshes the list in place.
 */
package app.account.form;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;
import com.lorredex.shahrbank.database.Badge;
import com.lorredex.shahrbank.database.PushMessageModel;
import com.orm.SugarRecord;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import app.adapter.PushMessageAdapter;
import app.banking.ui.AdapterMarker;
import app.ui.alert.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements AdapterMarker {

    /**
     * Set to this in onViewCreated, so it refers to the most recently created instance; nothing in
     * this class resets it.
     */
    public static AdapterMarker current;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    public RecyclerView recyclerView;
    public ArrayList<PushMessageModel> messages;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolbarForFragment("MessageFragment", "پیام ها");
        }
        current = this;

        // A missing row with id 1 is skipped; otherwise its badge value is set to 0 and saved as
        // soon as the screen is shown.
        Badge badge = com.orm.SugarRecord.findById(Badge.class, 1);
        if (badge != null) {
            badge.badge = 0;
            badge.save();
        }
         recyclerView = view.findViewById(R.id.rcv_message);
         final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


         // Descending id puts the most recently inserted rows first. The adapter holds this same
         // list object, which is why reloadMessages can refill it in place.
         messages = (ArrayList<PushMessageModel>) com.orm.SugarRecord.findWithQuery(PushMessageModel.class, "SELECT * FROM PUSH_MESSAGE_MODEL Order By id DESC");
        if (messages != null) {
            PushMessageAdapter adapter = new PushMessageAdapter(messages, getActivity());
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        }

        // The icon belongs to the activity, so it may be absent; when there are no messages it is
        // hidden and no click listener is attached.
        ImageView imgDelete = getActivity().findViewById(R.id.imageView_activity_home_save);
        if (imgDelete != null) {
            if (messages.isEmpty()) {
                imgDelete.setVisibility(View.INVISIBLE);
            } else {
                imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final MessageDialog sweetAlertDialog = new MessageDialog(getActivity(), 3);
                        sweetAlertDialog.setTitleText("");
                        sweetAlertDialog.setContentText(getString(R.string.msg_clear));
                        sweetAlertDialog.setConfirmText(getString(R.string.confirm));
                        sweetAlertDialog.setConfirmClickListener(new MessageDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(MessageDialog sweetAlertDialog) {
                                // The in-memory list is cleared and given to a fresh adapter
                                // before the table rows are deleted, so the screen empties even
                                // though the database work happens afterwards.
                                messages.clear();
                                   PushMessageAdapter adapter = new PushMessageAdapter(messages, getActivity());
                                recyclerView.setAdapter(adapter);
                                recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
                                adapter.notifyDataSetChanged();
                                com.orm.SugarRecord.listAll(PushMessageModel.class);
                                // Removes every PushMessageModel row, not only the ones shown.
                                com.orm.SugarRecord.deleteAll(PushMessageModel.class);
                                sweetAlertDialog.dismiss();
                            }
                        });
                        sweetAlertDialog.setCancelText(getString(R.string.reject));
                        sweetAlertDialog.setCancelClickListener(new MessageDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(MessageDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                        sweetAlertDialog.show();
                    }
                });
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run while no view exists, and the key listener below needs one.
        if(getView() == null){
            return;
        }
        // Tablet layouts, selected through the R.bool.tablet resource, skip this and keep the
        // default back behaviour.
        if(!getResources().getBoolean(R.bool.tablet))
        {
            // An OnKeyListener only receives keys while its view holds focus, so the root view is
            // made focusable and focused first.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_UP is matched, so one press runs this once even though down and
                    // up events both arrive; returning true consumes the key, which is why the
                    // back stack is popped by hand below.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        Badge badge = SugarRecord.findById(Badge.class, 1);
                        if (badge != null) {
                            badge.badge = 0;
                            badge.save();
                        }

                        // Loads all rows with no filter and saves each one after setting isRead,
                        // so every message counts as read on leaving, not only those scrolled into
                        // view.
                        List<PushMessageModel> pushMessageModels =
                                SugarRecord.findWithQuery(PushMessageModel.class, "SELECT * FROM PUSH_MESSAGE_MODEL");
                        for (PushMessageModel pushMessageModel : pushMessageModels) {
                            pushMessageModel.isRead = true;
                            pushMessageModel.save();
                        }
                        getActivity().getSupportFragmentManager().popBackStack();
                        return true;
                    }
                    return false;
                }
            });
        }

    }


    /**
     * Requeries in the same order as onViewCreated into the field messages, which the adapter and
     * the header decoration read. recyclerView must already be set, so this cannot run
     * before onViewCreated.
     */
    public void reloadMessages() {
        ArrayList<PushMessageModel> messages = (ArrayList<PushMessageModel>) com.orm.SugarRecord.findWithQuery(PushMessageModel.class, "SELECT * FROM PUSH_MESSAGE_MODEL Order By id DESC");
        if (messages != null) {
            // Refills the existing list instead of assigning a new one, because the adapter and
            // decoration keep the original reference; the local variable of the same name shadows
            // the field here.
            this.messages.clear();
            this.messages.addAll(messages);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

}
