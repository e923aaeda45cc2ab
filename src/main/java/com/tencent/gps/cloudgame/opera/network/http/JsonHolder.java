/*
 * Marker type that bounds the response classes HttpJsonRequest parses into.
 */
package com.tencent.gps.cloudgame.opera.network.http;

public interface JsonHolder {
}
