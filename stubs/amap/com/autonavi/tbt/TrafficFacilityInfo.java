// Stand-in for a model class of the AMap navigation SDK, which is not to be had here.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
