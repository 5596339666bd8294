package com.talmetec.ggoolgang.exceptions;

/**
 * Thrown by GgoolConverter when a server response cannot be converted. The original exception is
 * kept as the cause.
 */
public class GgoolConverterException extends Exception {

    public GgoolConverterException(Exception cause, String message) {
        super(message, cause);
    }

    public GgoolConverterException(Exception cause) {
        super(cause);
    }
}
