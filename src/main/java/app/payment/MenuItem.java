/*
 * Mutable row data for a services menu, filled through setters. The fragment held here is a ready
 * instance, and applyArguments passes a Bundle to it before it is shown. Rows are matched to
 * services by serviceName.
 */
package app.payment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One entry of a services menu (home menu, deposit menu): the English service name matched against
 * the stored "servicesName" list, the title and description shown on the row, its icon, and the
 * fragment the row opens (null for rows handled by the holder itself).
 */
public class MenuItem {

    private String serviceName;
    private String menuTitle;
    private String menuDescription;
    /**
     * The drawable resource id of the row's icon, 0 until it is set.
     */
    private int resIdImage;
    private Fragment fragment;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public String getMenuDescription() {
        return menuDescription;
    }

    public void setMenuDescription(String menuDescription) {
        this.menuDescription = menuDescription;
    }

    public int getResIdImage() {
        return resIdImage;
    }

    public void setResIdImage(int resIdImage) {
        this.resIdImage = resIdImage;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hands the row's arguments ("action", "before_login", ...) to the fragment it opens.
     */
    public void applyArguments(Bundle arguments) {
        // Throws NullPointerException for a row without a fragment. Fragment.setArguments also
        // refuses once the fragment's state has been saved, so the arguments must be set before
        // the fragment is shown.
        fragment.setArguments(arguments);
    }
}
