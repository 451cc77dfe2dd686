/*
 * Marker interface that adds no members beyond those inherited from Api.
 */
package com.draratro.csx.enclave.client.notice.message;

import com.draratro.csx.enclave.client.Api;

public interface INoticeMessageNg extends Api {
}
