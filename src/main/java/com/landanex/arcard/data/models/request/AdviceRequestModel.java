package com.landanex.arcard.data.models.request;

import java.util.List;

/**
 * Body of Service.commitAdvice(); the field names are the JSON keys. urls are the uploaded photos' paths.
 */
public class AdviceRequestModel {
    public String content;
    public String phone;
    public List<String> urls;

    public AdviceRequestModel(String content, String phone, List<String> urls) {
        this.content = content;
        this.phone = phone;
        this.urls = urls;
    }
}
