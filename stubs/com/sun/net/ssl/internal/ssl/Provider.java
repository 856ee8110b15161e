/*
 * Stand-in for the JDK's legacy JSSE provider class, removed from the JDK in
 * version 13. It is a java.security.Provider named "SunJSSE" with no services
 * of its own: Security.addProvider sees that name already installed and leaves
 * the JDK's own SunJSSE doing the TLS work, as the legacy class did.
 */
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {

	public Provider() {
		super("SunJSSE", "17", "Stand-in for the legacy JSSE provider; the JDK's SunJSSE does the work");
	}
}
