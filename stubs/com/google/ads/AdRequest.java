// Stand-in for the legacy ad SDK's ad request, which no registry serves.
package com.google.ads;

/**
 * Carries no options in this stub, unlike the SDK's AdRequest, which holds keywords and test
 * devices.
 */
public class AdRequest {
}
