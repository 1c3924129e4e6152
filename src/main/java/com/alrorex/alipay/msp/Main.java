/*
 * Program entry point whose main method accepts arguments and does nothing.
 */
package com.alrorex.alipay.msp;

public class Main {

	public static void main(String[] args) {
		
	}

}
