package com.nd.smartcan.datalayer.manager;

/**
 * An SDK registered by name on SdkManager.
 */
public class Sdk {
}
