/*
 * Request body whose only payload is q, a string array created with three null slots.
 */
package com.landanex.arcard.data.models.request;

public class LocationRequestModel {
    public String[] q = new String[3];
}
