/*
 * Wraps an update check under data: a new-version flag, a package URL and a message.
 */
package com.landanex.arcard.data.models;

/**
 * The {"data": ...} answer of Service.getVersion().
 */
public class VersionResponseModel {

    /**
     * Null when the answer has no data, so check it before calling isNewVersion().
     */
    private VersionModel data;

    public VersionModel getData() {
        return data;
    }

    public static class VersionModel {
        /**
         * A primitive, so an absent value reads as false.
         */
        private boolean newVersion;
        private String packageUrl;
        private String message;

        public boolean isNewVersion() {
            return newVersion;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        public String getMessage() {
            return message;
        }
    }
}
