/*
 * Application subclass with no behaviour beyond the platform default, plus one constant flag.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Application;

@SuppressLint("Registered")
public class BaseApplication extends Application
{
    public static final int defaultFlag = 0;

}
