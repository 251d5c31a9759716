package com.landanex.arcard.utils;

/** The older screens' name for util.StatusColor (static members inherited). */
public class StatusColor extends com.landanex.arcard.util.StatusColor {
}
