/*
 * Two-value content selector, accepted wherever a ContentSelector is, such as GetRequest.
 */
package com.draratro.csx.protocol;

public enum ContentKind implements ContentSelector {
    Meta,
    Data
}
