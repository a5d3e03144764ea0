/*
 * Pairs a drawer entry's title with the drawable resource id of its icon; the no-argument
 * constructor leaves the title null and the id 0.
 */
package app.banking.ui;

public class DrawerItem {
    public String ItemName;
    public int imgResID;

    public DrawerItem() {

    }

    public DrawerItem(String itemName, int imgResID) {
        this.ItemName = itemName;
        this.imgResID = imgResID;
    }

    public String getTitle() {
        return ItemName;
    }

    public int getIcon() {
        return imgResID;
    }
}
