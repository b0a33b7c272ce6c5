package com.melmeza.clibrary.api;

/**
 * A callback for device register done
 */
public abstract class CLibraryApiOnDeviceRegisterDone
{
	/**
	 * Event that the device register is done and the result of that api call
	 * @param registered     True if the device was registered by this call, False if not
	 * @param isRegistered   True if the device is registered
	 */
	public abstract void onDeviceRegisterDone(final boolean registered, final boolean isRegistered);

}
