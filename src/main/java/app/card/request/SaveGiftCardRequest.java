/*
 * Saves a designed gift card from image, font, message text, category, amount and layout values
 * (alignment, colour, top and left position). These go into a nine-field tilde-separated body and
 * a ten-key JSON part sent as SAVE_GIFT_CARD. fontName is the one value carried only in the JSON.
 */
package app.card.request;

import java.util.ArrayList;

import app.bank.request.BaseCommand;
import app.bank.request.CommandCode;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveGiftCardRequest extends BaseCommand{

    /**
     * All fields are public and not final, so they can change between construction and building;
     * each build method reads their current values.
     */
    public String imageId;
    public String fontId;
    public String text;
    public String categoryId;
    public String amount;
    public String textAlign;
    public String color;
    public String top;
    public String left;
    public String fontName;


    public SaveGiftCardRequest(String imageId, String fontId, String text, String categoryId,
                               String amount, String textAlign, String color, String top, String left, String fontName) {
        this.imageId = imageId;
        this.fontId = fontId;
        this.text = text;
        this.categoryId = categoryId;
        this.amount = amount;
        this.textAlign = textAlign;
        this.color = color;
        this.top = top;
        this.left = left;
        this.fontName = fontName;
    }

    @Override
    public void buildBody() {
        this.payload = new StringBuffer();
        this.payload.append(imageId);
        this.payload.append("~");
        this.payload.append(fontId);
        this.payload.append("~");
        // The text is appended as given, so any "~" it contains appears in the body just like a
        // field separator.
        this.payload.append(text);
        this.payload.append("~");
        this.payload.append(categoryId);
        this.payload.append("~");
        this.payload.append(amount);
        this.payload.append("~");
        this.payload.append(textAlign);
        this.payload.append("~");
        this.payload.append(color);
        this.payload.append("~");
        this.payload.append(top);
        this.payload.append("~");
        // Example: i, f, "Hi", c, 100, center, red, 10 and 20 give
        // "i~f~Hi~c~100~center~red~10~20", which is nine fields with no fontName.
        this.payload.append(left);
    }

    @Override
    public ArrayList<String> buildRequestParts() {
        JSONObject jsonPayload = new JSONObject();
        try {

            jsonPayload.put("imageId", imageId);
            jsonPayload.put("fontId", fontId);
            jsonPayload.put("text", text);
            jsonPayload.put("categoryId", categoryId);
            jsonPayload.put("amount", amount);
            jsonPayload.put("textAlign", textAlign);
            jsonPayload.put("color", color);
            jsonPayload.put("top", top);
            jsonPayload.put("left", left);
            // Unlike most requests here, this JSON part has no "status" key.
            jsonPayload.put("fontName", fontName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.commandCode = CommandCode.SAVE_GIFT_CARD;
        ArrayList<String> bodyPart = new ArrayList<>();
        bodyPart.add(0,String.valueOf(jsonPayload));
        bodyPart.add(1,commandCode.name());
        return bodyPart;
    }
}
