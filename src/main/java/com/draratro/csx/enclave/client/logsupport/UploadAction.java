/*
 * Three upload requests: enable automatic upload, disable it, or upload now.
 */
package com.draratro.csx.enclave.client.logsupport;

public enum UploadAction
{
    ENABLE_UPLOAD,     // スマッシュの自動Uploadを【オン】にする
    DISABLE_UPLOAD,    // スマッシュの自動Uploadを【オフ】にする
    UPLOAD,            // アップロードを要求する
}
