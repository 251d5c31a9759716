package com.landanex.arcard.data.models;

/**
 * The {"data": ...} answer of Service.isCollect/addCollect/deleteCollect().
 */
public class CollectModel {

    private boolean data;

    public boolean isData() {
        return data;
    }
}
