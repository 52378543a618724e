// Stand-in for the ad service's placements (see AdLoader): there is only the default one.
package com.mivorio.dev682265.app1072421.ads;

public enum AdConfig {
    DEFAULT
}
