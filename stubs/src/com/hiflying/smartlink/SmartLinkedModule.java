/* Stand-in for the HiFlying smartlink SDK (not served): a module that answered, by its MAC. */
package com.hiflying.smartlink;

public class SmartLinkedModule {
	private final String mac;

	public SmartLinkedModule(String mac) {
		this.mac = mac;
	}

	@Override
	public String toString() {
		return mac;
	}
}
