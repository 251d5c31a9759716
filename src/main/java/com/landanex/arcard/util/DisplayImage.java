package com.landanex.arcard.util;

/** The current screens' name for utils.DisplayImage (members inherited). */
public class DisplayImage extends com.landanex.arcard.utils.DisplayImage {
}
