/*
 * Base activity that acts as its own Retrofit callback. Successful responses go to the subclass's
 * onSuccess. Error responses are decoded by ErrorUtils.parseError and passed to onError, which
 * shows the server's message in a dialog and then a toast. Transport failures are only logged.
 */
package com.landanex.arcard.services;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.landanex.arcard.R;
import com.landanex.arcard.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitJsonActivity<T> extends AppCompatActivity implements Callback<T> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract void onSuccess(T body);

    //error为后台返回的异常对象
    protected void onError(ApiErrorResponse error) {
        // A body that cannot be read or parsed yields an ApiErrorResponse whose error field is
        // null, so such responses show nothing.
        if (error == null || error.error == null) {
            return;
        }
        DialogUtils.showCustomDialog(this, "提示", error.error.message, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null, null);

        Toast.makeText(this, error.error.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            ApiErrorResponse error = ErrorUtils.parseError(response);
            onError(error);
        }
    }

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
        // String.valueOf turns a missing message into the text "null", so Log.e is never handed a
        // null string.
        Log.e("onFailure", String.valueOf(t.getMessage()));
    }

}
