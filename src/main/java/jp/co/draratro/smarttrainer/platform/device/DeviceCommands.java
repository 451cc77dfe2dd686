/*
 * Declares the operations for requesting, naming, addressing, removing and clearing devices and
 * for sending DeviceInfo arrays; no behaviour is defined here.
 */
package jp.co.draratro.smarttrainer.platform.device;

public interface DeviceCommands {

	void requestAll();

	void setAddress(String macAddress);

	void requestByName(String name);

	void clearAll();

	void sendInfos(DeviceInfo[] deviceInfos);

	void setName(String name);

	void removeByName(String name);

	
}
