/*
 * Wraps the id returned for the added user in a nested IdModel.
 */
package com.landanex.arcard.data.models;

/**
 * The {"data": ...} answer of Service.addUser().
 */
public class AddResponseModel {

    private IdModel data;

    public static class IdModel {
        private String id;

        public String getId() {
            return id;
        }
    }
}
