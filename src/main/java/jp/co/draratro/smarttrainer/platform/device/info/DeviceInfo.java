package jp.co.draratro.smarttrainer.platform.device.info;

/**
 * Read-only device identity made of four strings: id, name, address and model.
 */
public interface DeviceInfo {
    public String getId();

    public String getName();

    public String getAddress();

    public String getModel();
}
