package com.brivavik.extension;

import android.app.Service;

/**
 * Base of the app's polling services. Subclasses give onBind and their own start and stop.
 */
public abstract class MyService extends Service {
}
