/*
 * Stand-in for LitePal's application class (org.litepal.LitePalApplication), which no registry serves.
 * The app uses nothing else of LitePal, so it is a plain Application.
 */
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {
}
