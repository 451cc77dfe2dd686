/*
 * Content selector with two levels, accepted wherever a ContentSelector is expected.
 */
package com.draratro.csx.protocol;

public enum ContentLevel implements ContentSelector {
    Meta,
    MetaAndData
}
