/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imlib.MessageTag), written from this app's callers: names a message
 * type and says whether a received message of it counts as unread.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Kept in the conversation. */
    int ISPERSISTED = 1;
    /** Kept and counted as unread when received. */
    int ISCOUNTED = 3;

    String value();

    int flag() default ISCOUNTED;
}
