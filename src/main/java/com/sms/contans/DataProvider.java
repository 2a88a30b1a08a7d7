/*
 * One shared Observable per process; UpdateMessage must call setChanged first, or notifyObservers
 * skips every registered observer.
 */
package com.sms.contans;

import java.util.Observable;

public class DataProvider extends Observable {
    private static DataProvider ourInstance = new DataProvider();

    public static DataProvider getInstance() {
        return ourInstance;
    }

    private DataProvider() {
    }

    public void UpdateMessage() {
        setChanged();
        notifyObservers();
    }
}
