/*
 * Request body asking for a code for a mobile number, tagged with a type.
 */
package com.landanex.arcard.data.models.request;

public class CodeRequestModel {
    public String mobile;

    public String type;

    /**
     * Takes type before mobile.
     */
    public CodeRequestModel(String type, String mobile) {
        this.type = type;
        this.mobile = mobile;
    }
}
