/*
 * An AsyncTask whose background step does nothing and returns null.
 */
package com.ixlalor.screenrecord.loader;

import android.os.AsyncTask;

public class AsyncLoader extends AsyncTask<Void, Void, Void>{
    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
