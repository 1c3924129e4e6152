/*
 * Lists the XML parsing strategies as selectable enum constants.
 */
package com.up91.pocket.model.type;

/**
 * 解析类型
 */
public enum ParserType {
    SAX,
    DOM,
    ANDROID_SAX,
    XML_PULL,
    CHANNEL_SAX
}
