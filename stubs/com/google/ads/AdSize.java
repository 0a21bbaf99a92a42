// Stand-in for the legacy ad SDK's banner size, which no registry serves.
package com.google.ads;

public class AdSize {
	/**
	 * Has no width or height here, unlike the SDK's BANNER, which is 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}
