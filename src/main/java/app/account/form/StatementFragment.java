/*
 * Shows the result of a card or deposit statement from parallel string lists passed as arguments,
 * and offers a button to leave the screen. onCreateView reads the lists and the command name, sets
 * the title for the host activity, then calls buildItems to merge the lists by index into
 * TransactionItem rows for a ListView. The command's ordinal decides whether the title is card or
 * deposit and whether rows carry a balance and a detail description. The button goes to the card
 * service screen before login, or to the home screen after login.
 */
package app.account.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.shahrbank.BeforeLoginActivity;
import com.lorredex.shahrbank.HomeActivity;
import com.lorredex.shahrbank.R;

import app.banking.ui.StatementAdapter;
import app.banking.ui.TransactionItem;
import app.bank.request.CommandCode;
import app.bank.request.StringUtil;
import app.card.fragment.CardServiceFragment;

import java.util.ArrayList;

public class StatementFragment extends BaseFragment {

    /**
     * Final and rebuilt in place by buildItems, which clears it first so a new view does not
     * repeat rows.
     */
    public final ArrayList<TransactionItem> statementItems = new ArrayList<>();
    public ArrayList<String> dateList = new ArrayList<>();
    public ArrayList<String> amountList = new ArrayList<>();
    public ArrayList<String> transactionTypeList = new ArrayList<>();
    public ArrayList<String> descriptionList = new ArrayList<>();
    public ArrayList<String> balanceList = new ArrayList<>();
    public ArrayList<String> descriptionListDetail = new ArrayList<>();
    /**
     * Chooses both the host used for the card-statement title and which frame and screen the
     * button opens.
     */
    public boolean beforeLogin;
    public CommandCode commandType;

    public StatementFragment() {
        ArrayList<String> inbounds = new ArrayList<>();
        ArrayList<String> outbounds = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_statement, container, false);
        if (getArguments() != null && !getArguments().isEmpty()) {
            dateList = getArguments().getStringArrayList("date_list");
            amountList = getArguments().getStringArrayList("amount_list");
            transactionTypeList = getArguments().getStringArrayList("transaction_type_list");
            descriptionList = getArguments().getStringArrayList("description_list");
            beforeLogin = getArguments().getBoolean("before_login");
            // Enum.valueOf throws IllegalArgumentException for a name that is not a CommandCode
            // constant and NullPointerException when the "command" argument is missing.
            commandType = CommandCode.valueOf(getArguments().getString("command"));

            // 15: card statement command, 32: deposit statement command
            switch (commandType.ordinal()) {
                case 15:
                    if (beforeLogin) {
                        if (getActivity() instanceof BeforeLoginActivity) {
                            ((BeforeLoginActivity) getActivity()).updateActionBar("StatementResultFragment", getString(R.string.card_statement));
                        }
                    } else {
                        if (getActivity() instanceof HomeActivity) {
                            ((HomeActivity) getActivity()).updateToolbarForFragment("StatementResultFragment", getString(R.string.card_statement));
                        }
                    }

                    break;

                case 32:
                    // Only deposit statements read the balance and detail lists; for other
                    // commands they stay empty, and buildItems never reads them.
                    balanceList = getArguments().getStringArrayList("balance_list");
                    descriptionListDetail = getArguments().getStringArrayList("desc_list");

                    if (getActivity() instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).updateToolbarForFragment("StatementResultFragment", getString(R.string.deposit_statement));
                    }
                    break;
            }
        }

        TextView textView_no_list = (TextView) rootView.findViewById(R.id.textView_fragment_statement_no_list);
        ListView listView = (ListView) rootView.findViewById(R.id.listView_fragment_statement);

        // Emptiness is judged by amountList; with no arguments it stays empty, so buildItems,
        // which needs commandType, is never reached.
        if (amountList.size() == 0) {
            textView_no_list.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            textView_no_list.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            buildItems();

            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            StatementAdapter customAdapter = new StatementAdapter(getContext(), statementItems);
            listView.setAdapter(customAdapter);
        }

        Button button = (Button) rootView.findViewById(R.id.button_fragment_statement);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (beforeLogin) {
                    // Before login the card service screen replaces the before-login frame; after
                    // login the home screen replaces the home frame; both are added to the back
                    // stack.
                    androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_before_login_frame, new CardServiceFragment());
                    transaction.commit();
                } else {
                    androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack(null);
                    transaction.replace(R.id.frameLayout_activity_home_frame, new HomeFragment());
                    transaction.commit();
                }
            }
        });


        return rootView;
    }


    /**
     * Builds one row for each index of dateList, also reading amountList, descriptionList and
     * transactionTypeList at that index, so each list must be at least as long as dateList.
     */
    public final void buildItems() {
        statementItems.clear();

        for (int i = 0; i < dateList.size(); i++) {
            TransactionItem listModel = new TransactionItem();
            listModel.setDate(dateList.get(i));
            listModel.setAmount(StringUtil.insertSeparator(amountList.get(i), ",", 3, 0).concat(" " + getString(R.string.rial)));
            // Only the exact strings "outbound" and "inbound" map to labels; any other value
            // leaves the direction blank.
            if (descriptionList.get(i).equals("outbound")) {
                listModel.setBound(getString(R.string.outbound));
            } else if (descriptionList.get(i).equals("inbound")) {
                listModel.setBound(getString(R.string.inbound));
            } else {
                listModel.setBound("");
            }

            listModel.setType(transactionTypeList.get(i));

            // For card statements (15) the balance is null and the transaction type doubles as the
            // description; for deposits (32) the balance is formatted like the amount and the
            // detail list gives the description. Other commands leave both unset.
            switch (commandType.ordinal()) {
                case 15:
                    listModel.setBalance(null);
                    listModel.setDesc(transactionTypeList.get(i));
                    break;

                case 32:
                    listModel.setBalance(StringUtil.insertSeparator(balanceList.get(i), ",", 3, 0).concat(" " + getString(R.string.rial)));
                    listModel.setDesc(descriptionListDetail.get(i));
                    break;
            }
            // The id is the row's index in the source lists, e.g. the third transaction gets id 2.
            listModel.setId(i);

            statementItems.add(listModel);
        }
    }
}
