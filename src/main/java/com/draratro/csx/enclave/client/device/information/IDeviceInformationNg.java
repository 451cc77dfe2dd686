/*
 * Device-information API type that adds no methods to Api.
 */
package com.draratro.csx.enclave.client.device.information;

import com.draratro.csx.enclave.client.Api;

 public interface IDeviceInformationNg extends Api {
	 
}
