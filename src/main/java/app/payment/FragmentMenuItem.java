/*
 * An immutable row. icon is an Android resource id, and the fragment is one instance created up
 * front and returned as it is on every click, so the same fragment object is reused each time.
 */
package app.payment;

import androidx.fragment.app.Fragment;

/**
 * One row of the settings list: its icon, its title and the fragment a click shows.
 */
public class FragmentMenuItem {

    private int icon;
    private String title;
    private Fragment fragment;

    public FragmentMenuItem(int icon, String title, Fragment fragment) {
        this.icon = icon;
        this.title = title;
        this.fragment = fragment;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
