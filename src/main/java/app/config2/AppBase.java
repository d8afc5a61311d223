/*
 * Marks the application class with AppMarker and inherits all its behaviour from BaseApp.
 */
package app.config2;

import base.BaseApp;
import markers.AppMarker;

@AppMarker
public class AppBase extends BaseApp {
}
