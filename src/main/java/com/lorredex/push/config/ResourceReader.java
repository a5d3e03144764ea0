/*
 * Looks up a string resource by name in the app's own package and returns its text. A name that is
 * empty before trimming returns "" without any lookup.
 */
package com.lorredex.push.config;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceReader {

    public static String readResourceString(Context context, String name) {
        if(name.isEmpty())return "";
        name = name.trim();
        if(!(name != null && !name.matches("^[0-9]")))return "";
        int idIdentifier = 0;
        Resources resources = context.getResources();
        if(resources != null){
            String package_name = context.getPackageName();
            if(package_name != null){
                idIdentifier = resources.getIdentifier(name, "string", package_name);
            }
        }
        // If getIdentifier finds no match, the id stays 0 and getString(0) throws
        // Resources.NotFoundException.
        return context.getResources().getString(idIdentifier);
    }
}
