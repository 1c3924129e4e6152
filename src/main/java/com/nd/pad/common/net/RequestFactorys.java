/*
 * Creates a new Request on each call, optionally with "name=value" headers, and exposes it only as
 * IRequest.
 */
package com.nd.pad.common.net;

public class RequestFactorys {
    
    public static IRequest getRequest() {
        return new Request();
    }
    
    public static IRequest getRequest(String ...headers) {
        return new Request(headers);
    }
}
