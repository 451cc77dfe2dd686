package jp.co.draratro.smarttrainer.platform.device.info;

/**
 * Immutable holder. No argument is checked, so any getter may return null.
 */
public class DeviceInfoImpl implements DeviceInfo {
    private final String id;
    private final String name;
    private final String address;
    private final String model;

    public DeviceInfoImpl(String id, String name, String address, String model) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.model = model;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getModel() {
        return model;
    }
}
