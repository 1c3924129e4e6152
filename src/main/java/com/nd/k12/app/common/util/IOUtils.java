package com.nd.k12.app.common.util;

/**
 * The program's IOUtils is commons-io's (closeQuietly and the rest).
 */
public class IOUtils extends org.apache.commons.io.IOUtils {
}
