/*
 * Wraps a caller-supplied SharedPreferences with typed getters and setters for the IS_LOGIN,
 * USERACCOUNT, SERVICE_TEL and USERNAME keys. Every setter uses commit, so the write is finished
 * when it returns, and getters fall back to false or an empty string for a key that was never
 * written.
 */
package com.solmetia.shipper.utils;

import android.content.SharedPreferences;

public class LLSharedPreferencesUtils {

    private SharedPreferences sharedPreferences;

    /**
     * The caller chooses the preferences file, and this class never opens one itself.
     */
    public LLSharedPreferencesUtils(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public void setIsLogin(boolean is_login) {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putBoolean("IS_LOGIN", is_login);
        edt.commit();
    }
    public boolean getIsLogin() {
        return sharedPreferences.getBoolean(
                "IS_LOGIN", false);
    }

    public void setUserAccount(String userAccount) {
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putString("USERACCOUNT", userAccount);
        edt.commit();
    }

    public String getUserAccount() {
        return sharedPreferences
                .getString("USERACCOUNT", "");
    }

    public void setServiceTel(String serviceTel){
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putString("SERVICE_TEL", serviceTel);
        edt.commit();
    }

    public String getServiceTel(){
        return sharedPreferences.getString("SERVICE_TEL","");
    }

    public void setUserName(String userName){
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putString("USERNAME", userName);
        edt.commit();
    }

    public String getUserName(){
        return sharedPreferences.getString("USERNAME","");
    }
}
