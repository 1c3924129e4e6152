/*
 * Names content encodings as Metadata, with GZIP predefined, and treats two encodings as equal
 * when their names match ignoring case.
 */
package com.nd.smartcan.core.restful;

/**
 * Encodings <br>
 */
public class EnCodings extends Metadata
{
	public static final EnCodings GZIP = new EnCodings("gzip", "GZip compression");
	
	public EnCodings(String name, String description)
	{
		super(name,description);
	}
	
	@Override
	public boolean equals(Object object)
	{
		return (object instanceof EnCodings) && super.getName().equalsIgnoreCase(((EnCodings)object).getName());
	}
}
