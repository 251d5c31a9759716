/*
 * Holds a parsed ResultModel, a numeric error code and a DialogInterface.OnClickListener in final
 * public fields; only errorMessage is annotated @NonNull.
 */
package com.landanex.arcard.remote.errorhandler;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.landanex.arcard.data.models.ResultModel;

/**
 * App错误处理事件
 *
 */
public class AppRestErrorEvent {

    public final ResultModel errorMessage;

    public final int errorCode;

    public final DialogInterface.OnClickListener callback;

    public AppRestErrorEvent(@NonNull ResultModel errorMessage, int errorCode,
                             DialogInterface.OnClickListener inputCallback) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
        this.callback = inputCallback;
    }
}
