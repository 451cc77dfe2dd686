package com.draratro.csx.enclave.client.noticemessage;

import com.draratro.csx.enclave.client.Api;

/**
 * Marker type for the notice message module; declares nothing beyond Api.
 */
public interface INoticeMessage extends Api {
}
