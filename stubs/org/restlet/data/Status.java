// Stand-in for Restlet's org.restlet.data.Status, which no registry here serves:
// only the two static checks the project calls, by the HTTP status classes.
package org.restlet.data;

public final class Status {
	private Status() {
	}

	/** 4xx and 5xx (and 1000-1001, Restlet's connector errors) are errors. */
	public static boolean isError(int code) {
		return (code >= 400 && code <= 599) || code == 1000 || code == 1001;
	}

	/** 2xx is success. */
	public static boolean isSuccess(int code) {
		return code >= 200 && code <= 299;
	}
}
