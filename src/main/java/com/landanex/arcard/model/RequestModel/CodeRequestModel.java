package com.landanex.arcard.model.RequestModel;

/**
 * Field names are used as they stand, so renaming one changes the request.
 */
public class CodeRequestModel {
    public String mobile;

    public String type;
}
