// Stand-in for the Baidu map SDK's overlay description (the app only adds markers).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
