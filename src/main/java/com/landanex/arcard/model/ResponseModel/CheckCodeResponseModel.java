package com.landanex.arcard.model.ResponseModel;

public class CheckCodeResponseModel {

    /**
     * A primitive boolean, so it stays false when never set.
     */
    public boolean data;
}
