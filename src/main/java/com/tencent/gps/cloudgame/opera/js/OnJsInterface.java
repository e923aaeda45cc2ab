/*
 * Pairs fromJs, which CloudGameJsImp calls with page schema URIs, with toJS for event strings.
 */
package com.tencent.gps.cloudgame.opera.js;

public interface OnJsInterface {

    void fromJs(String schemaUri);

    void toJS(String event);
}
