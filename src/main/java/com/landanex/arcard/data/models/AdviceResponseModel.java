package com.landanex.arcard.data.models;

/**
 * Response model class that has no fields or methods at all.
 */
public class AdviceResponseModel {

}
