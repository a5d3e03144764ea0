/*
 * Builds the feedback submission from a user name, mobile number, comment text and email, as a
 * four-field tilde payload and a JSON body under the SEND_FEEDBACK command.
 */
package app.bank.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest extends BaseCommand {
    public String commentText;
    public String email;
    public String mobileNumber;
    public String userName;

    /**
     * The payload uses this parameter order: name, mobile, comment, email.
     */
    public FeedbackRequest(String userName, String mobileNumber, String commentText, String email) {
        this.userName = userName;
        this.mobileNumber = mobileNumber;
        this.commentText = commentText;
        this.email = email;
    }

    @Override
    public void buildBody() {
        // Nothing is escaped, so "u", "m", "c" and "e@x" give "u~m~c~e@x", and a "~" typed into
        // the comment adds one more separator to the joined text.
        this.payload = new StringBuffer();
        this.payload.append(this.userName);
        this.payload.append("~");
        this.payload.append(this.mobileNumber);
        this.payload.append("~");
        this.payload.append(this.commentText);
        this.payload.append("~");
        this.payload.append(this.email);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        // Each null field is left out of the JSON, while the payload shows it as "null".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", this.userName);
            jsonObject.put("mobileNumber", this.mobileNumber);
            jsonObject.put("commentText", this.commentText);
            jsonObject.put("email", this.email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.commandCode = CommandCode.SEND_FEEDBACK;
        ArrayList<String> requestParts = new ArrayList<>();
        requestParts.add(0, String.valueOf(jsonObject));
        requestParts.add(1, this.commandCode.name());
        return requestParts;
    }
}
