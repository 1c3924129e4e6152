package com.nd.smartcan.core.security;

/**
 * Calculates the MAC content of a request (UCManager implements it); set on SecurityDelegate.
 */
public interface ICalculateMACContent
{
	public String getMACContent(IRequestDelegate requestDelegate, boolean needUpdate);
}
