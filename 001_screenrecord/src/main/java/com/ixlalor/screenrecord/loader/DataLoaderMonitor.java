/*
 * Callbacks for the three stages of a load: before it, producing the result, and receiving it.
 */
package com.ixlalor.screenrecord.loader;

public interface DataLoaderMonitor {

    public void onPreload();

    public Object onLoading();

    public void onLoaded(Object object);
}
