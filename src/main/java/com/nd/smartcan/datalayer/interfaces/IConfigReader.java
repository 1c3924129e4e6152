package com.nd.smartcan.datalayer.interfaces;

/**
 * Reader of the SDK's configuration, registered on SdkManager.
 */
public interface IConfigReader {
}
