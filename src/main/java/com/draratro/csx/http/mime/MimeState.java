package com.draratro.csx.http.mime;

/**
 * A builder moves from None to Part to Main, checked with assert.
 */
enum MimeState {
    /** initial state */
    MimeBuilderStateNone,
    /** when addPart() or addStream() is called */
    MimeBuilderStatePart,
    /** when addMultipart() is called */
    MimeBuilderStateMain,
}
