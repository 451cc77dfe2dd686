package com.draratro.csx.enclave.client.noticemessage;

import com.draratro.csx.enclave.client.IEnclaveModule;

/**
 * Marker type for the notice message module; declares nothing beyond IEnclaveModule.
 */
public interface INoticeMessage extends IEnclaveModule {
}
