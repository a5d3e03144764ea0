/*
 * Holds one card row's number, active and present flags, image resource id, token and expiry date,
 * as read by NfcCardAdapter.
 */
package app.banking.ui;

public class CardItem {
    public String cardNumber;
    public boolean active,cardPresent;
    public Integer image;
    public String  token;
    public String expireDate;

    /**
     * The strings start empty and image starts at 0, so the getters return non-null values until a
     * setter stores null; both flags start false. An image of 0, passed to setImageResource,
     * clears the image view.
     */
    public CardItem() {
        this.cardNumber="";
        this.image=0;
        this.token="";
        this.expireDate="";
    }
    /**
     * The body is empty, so the id is not stored.
     */
    public void setId(int id) {
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String title) {
        this.cardNumber = title;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isCardPresent() {
        return cardPresent;
    }

    public void setCardPresent(boolean cardPresent) {
        this.cardPresent = cardPresent;
    }

    public Integer getImage() {
        return image;
    }

    public void setImage(Integer image) {
        this.image = image;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
}
