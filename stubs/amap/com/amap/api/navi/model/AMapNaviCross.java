// Stand-in for a model class of the AMap navigation SDK, which is not to be had here.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
