/*
 * Callback that sets ignoreError to true after each superclass constructor runs and does nothing
 * on success or failure. It uses the raw CallWrapper type, so its results arrive as Object.
 */
package com.landanex.arcard.data.datasource;

public class CarelessCallback extends CallWrapper {


    public CarelessCallback(int hashCode) {
        super(hashCode);
        ignoreError = true;
    }
    public CarelessCallback(int hashCode, String identifier) {
        super(hashCode, identifier);
        ignoreError = true;
    }

    public CarelessCallback(int hashCode, String identifier, boolean needProgress) {
        super(hashCode, identifier, needProgress);
        ignoreError = true;
    }

    @Override
    public void onDataSuccess(Object datas) {

    }

    @Override
    public void onDataFailed() {

    }
}
