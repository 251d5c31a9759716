/*
 * A subclass of RNFragment that only returns "Login" as its main component name.
 */
package com.landanex.arcard.fragments;

public class LoginFragment extends RNFragment {
    @Override
    public String getMainComponentName() {
        return "Login";
    }
}
