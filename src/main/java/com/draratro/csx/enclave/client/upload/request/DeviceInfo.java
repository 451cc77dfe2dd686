package com.draratro.csx.enclave.client.upload.request;

/**
 * デバイス情報を格納する
 */
public class DeviceInfo extends RequestBase {
    /**
     * Raw values as given. UploadClient.setDeviceInfo trims each one and rejects an empty value or
     * one longer than 128 characters after trimming. Null is accepted.
     */
    private String software = null;
    private String softwareVersion = null;
    private String hardType = null;

    /**
     * ソフトウェア名 を設定する
     *
     * @param software ソフトウェア名
     */
    public void setSoftware(String software) {
        this.software = software;
    }

    /**
     * ソフトウェア名 を取得する
     *
     * @return ソフトウェア名
     */
    public String getSoftware() {
        return this.software;
    }

    /**
     * ソフトウェアバージョンを設定する
     *
     * @param softwareVersion ソフトウェアバージョン
     */
    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    /**
     * ソフトウェアバージョンを取得する
     *
     * @return ソフトウェアバージョン
     */
    public String getSoftwareVersion() {
        return this.softwareVersion;
    }

    /**
     * ハードウェアタイプを設定する
     *
     * @param hardType ハードウェアタイプ
     */
    public void setHardType(String hardType) {
        this.hardType = hardType;
    }

    /**
     * ハードウェアタイプを取得する
     *
     * @return ハードウェアタイプ
     */
    public String getHardType() {
        return this.hardType;
    }
}
