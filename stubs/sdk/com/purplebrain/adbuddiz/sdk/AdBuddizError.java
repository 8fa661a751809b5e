// Stand-in of the AdBuddiz SDK's error; not the service itself.
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
  NO_AD_CACHED
}
