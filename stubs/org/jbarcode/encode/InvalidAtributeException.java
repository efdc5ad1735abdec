// Stand-in for the exception of the JBarcode library that EAN13Encoder throws for a code it can't
// encode.
package org.jbarcode.encode;

public class InvalidAtributeException extends Exception {
    public InvalidAtributeException(String message) {
        super(message);
    }
}
