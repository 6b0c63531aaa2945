/*
 * Unchecked exception with no message or cause.
 */
package com.eldalix.compos;

public class Read8583Exception extends RuntimeException {
	public Read8583Exception(){
		super();
	}
}
