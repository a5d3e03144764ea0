package com.orm;

import android.content.Context;

/**
 * Stands in for Sugar ORM's SugarContext (com.github.satyan:sugar, not served): holds the one
 * database helper the records use. init is called from the application's onCreate.
 */
public class SugarContext {

    private static SugarContext instance = null;
    private final SugarDb sugarDb;

    private SugarContext(Context context) {
        this.sugarDb = new SugarDb(context);
    }

    public static SugarContext getSugarContext() {
        if (instance == null) {
            throw new NullPointerException("SugarContext has not been initialized properly. Call SugarContext.init(Context) in your Application.onCreate() method.");
        }
        return instance;
    }

    public static void init(Context context) {
        instance = new SugarContext(context.getApplicationContext());
    }

    public static void terminate() {
        if (instance == null) {
            return;
        }
        instance.sugarDb.close();
        instance = null;
    }

    public SugarDb getSugarDb() {
        return sugarDb;
    }
}
