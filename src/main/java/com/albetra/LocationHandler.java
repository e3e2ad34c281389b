/*
 * Handler bound to the looper of the thread that creates it; it keeps a reference to the location
 * service and passes every message to the default handling.
 */
package com.albetra;

import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler
{

    final LocationService service;

    LocationHandler(LocationService visualizerservice)
    {
        super();
        service = visualizerservice;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
    }
}
