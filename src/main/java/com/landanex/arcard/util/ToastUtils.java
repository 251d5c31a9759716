package com.landanex.arcard.util;

/** The current screens' name for utils.ToastUtils (members inherited). */
public class ToastUtils extends com.landanex.arcard.utils.ToastUtils {
}
