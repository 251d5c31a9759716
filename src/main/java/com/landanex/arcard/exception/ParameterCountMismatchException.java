/*
 * Unchecked exception whose message reports a handle method's name, its parameter count and a
 * received data count.
 */
package com.landanex.arcard.exception;

public class ParameterCountMismatchException extends RuntimeException {

    public ParameterCountMismatchException(String dataHandleMethodName, int parameterCount,
            int dataCountFromMatchMethodNameList) {
        // For example, name m, 2 and 3 produce "Can not call OnApiSuccess method m, because method
        // parameter count is 2, but received data count is 3."
        super("Can not call OnApiSuccess method " + dataHandleMethodName + ", because method "
                + "parameter count is "
                + parameterCount + ", but received data count is " + dataCountFromMatchMethodNameList + ".");

    }

}
