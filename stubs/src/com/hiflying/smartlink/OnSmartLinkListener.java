/* Stand-in for the HiFlying smartlink SDK (not served): the listener ConfigNet implements. */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
	void onLinked(SmartLinkedModule module);

	void onCompleted();

	void onTimeOut();
}
