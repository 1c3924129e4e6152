// Stand-in for Restlet's org.restlet.representation.Representation, which no registry here serves:
// only the member the project calls, a body that gives its text.
package org.restlet.representation;

import java.io.IOException;

public class Representation {
	private final String text;

	public Representation(String text) {
		this.text = text;
	}

	public String getText() throws IOException {
		return text;
	}
}
