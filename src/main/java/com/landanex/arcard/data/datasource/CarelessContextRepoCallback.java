/*
 * RepoCallback whose success and failure handlers do nothing. makeCarelessCallback builds a
 * CarelessCallback with this callback's component hash code and with tag as its identifier.
 */
package com.landanex.arcard.data.datasource;

public class CarelessContextRepoCallback extends ContextRepoCallback {
    public CarelessContextRepoCallback(int hashCode) {
        super(hashCode);
    }

    @Override
    public void onDataSuccess(Object datas) {

    }

    @Override
    public void onDataFailed() {

    }

    public CarelessCallback makeCarelessCallback(String tag, boolean needProgress) {
        return new CarelessCallback(contextHashCode, tag, needProgress);
    }

}
