/*
 * Looks up the owner name of a deposit number, picking a public or a non-public command code from
 * the beforeLogin flag. The deposit number travels only in the body; the JSON part carries just
 * the status field.
 */
package app.card.request;

import java.util.ArrayList;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payload: [depositNumber]
 */
public class DepositOwnerNameRequest extends BaseCommand {

    public String depositNumber;
    public boolean beforeLogin;

    /**
     * This constructor leaves beforeLogin at its default of false, so requests made with it always
     * select GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME.
     */
    public DepositOwnerNameRequest(String depositNumber) {

        this.depositNumber = depositNumber;
    }

    /**
     * beforeLogin asks through the public command, whose reply goes to CardTransferToDepositFragment.
     */
    public DepositOwnerNameRequest(String depositNumber, boolean beforeLogin) {
        this.depositNumber = depositNumber;
        this.beforeLogin = beforeLogin;
    }

    @Override
    public void buildBody() {
        this.payload = new StringBuffer();
        this.payload.append(depositNumber);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonPayload = new JSONObject();
        try {

            jsonPayload.put("status", "2");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, new DepositOwnerNameRequest("X", true) yields
        // PUBLIC_GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME, while the one-argument constructor
        // yields the non-public code.
        this.commandCode = beforeLogin ? CommandCode.PUBLIC_GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME : CommandCode.GET_CARD_TRANSFER_TO_DEPOSIT_OWNER_NAME;
        ArrayList<String> bodyPart = new ArrayList<>();
        bodyPart.add(0, String.valueOf(jsonPayload));
        bodyPart.add(1, commandCode.name());
        return bodyPart;
    }
}
