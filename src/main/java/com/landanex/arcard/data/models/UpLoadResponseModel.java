package com.landanex.arcard.data.models;

/**
 * The {"data": ...} answer of Service.uploadImage().: the stored file's path.
 */
public class UpLoadResponseModel {

    private UrlModel data;

    public UrlModel getData() {
        return data;
    }

    public static class UrlModel {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
