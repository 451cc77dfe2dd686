package com.draratro.csx.enclave.client.actionlog;

import com.draratro.csx.enclave.client.Api;

/**
 * Records action logs and controls their upload
 */
 public interface IActionLogNg extends Api {
	 /**
	  * Each method returns an int result code.
	  */
	 int   addActionLog(String message);
	 int   enableUpload();
	 int   disableUpload();
	 int   upload();
}
