/*
 * Stand-in for JBarcode's org.jbarcode.encode.InvalidAtributeException (spelled so), the checked
 * exception that EAN13Encoder.computeCheckSum throws for text it cannot encode.
 */
package org.jbarcode.encode;

public class InvalidAtributeException extends Exception {
	public InvalidAtributeException(String message) {
		super(message);
	}
}
