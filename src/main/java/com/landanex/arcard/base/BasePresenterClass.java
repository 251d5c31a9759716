package com.landanex.arcard.base;

import com.landanex.arcard.data.datasource.DataNotifyEvent;
import com.landanex.arcard.data.datasource.DataNotifyEventBus;

/**
 * Base of every presenter. start/stop do nothing here; subclasses override what they need.
 * Data events reach onApiEvent only between startReceiveDataEvent and stopReceiveDataEvent.
 */
public class BasePresenterClass implements BasePresenter, ApiCallbackable {

    private boolean mReceiving;

    public BasePresenterClass() {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void startReceiveDataEvent() {
        // Guava's EventBus refuses a second registration of the same object, so it is tracked here.
        if (!mReceiving) {
            DataNotifyEventBus.getInstance().register(this);
            mReceiving = true;
        }
    }

    @Override
    public void stopReceiveDataEvent() {
        if (mReceiving) {
            DataNotifyEventBus.getInstance().unregister(this);
            mReceiving = false;
        }
    }

    @Override
    public void onApiEvent(DataNotifyEvent event) {
    }

    @Override
    public boolean isCallerSpecific() {
        return false;
    }
}
