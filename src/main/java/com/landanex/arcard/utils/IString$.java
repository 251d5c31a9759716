/*
 * Declares an empty public class with no fields or methods.
 */
package com.landanex.arcard.utils;

public class IString$ {
}
