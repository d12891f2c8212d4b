package com.fr.android.ifbase;

/**
 * What the login web page calls on the app.
 */
public interface IFLoginInterface {
    void login(String username, String password, boolean autoLogin, boolean savePassword);

    void deleteItem(int position);

    void edit();

    void functionMonitorSavePassword();

    void functionMonitorAutoLogin();

    void backToServerList();
}
