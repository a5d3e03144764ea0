/*
 * Builds the card-list command. The body is the fixed text "myCard", and the request parts are an
 * empty JSON object ("{}") followed by the CARD_LIST command name.
 */
package app.card.request;

import java.util.ArrayList;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import org.json.JSONObject;

public class CardListRequest extends BaseCommand {
    
    @Override
    public void buildBody() {
        // A new buffer is made on each call, so building twice does not leave "myCard" in the body
        // twice.
        this.payload = new StringBuffer();
        this.payload.append("myCard");
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonPayload = new JSONObject();
        this.commandCode = CommandCode.CARD_LIST;
        ArrayList<String> bodyPart = new ArrayList<>();
        bodyPart.add(0,String.valueOf(jsonPayload));
        bodyPart.add(1,commandCode.name());
        return bodyPart;
    }
}
