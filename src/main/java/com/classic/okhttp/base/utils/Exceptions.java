/*
 * illegalArgument always throws IllegalArgumentException with the message and never returns.
 */
package com.classic.okhttp.base.utils;

public class Exceptions {
	public static void illegalArgument(String msg) {
		throw new IllegalArgumentException(msg);
	}
}
