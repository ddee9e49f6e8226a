/*
 * Handles Tencent IUiListener callbacks: onComplete logs the response and passes it to doComplete,
 * which subclasses override. Errors are only logged, and cancellation is ignored.
 */
package cn.com.talromex.globals.base;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUiListener implements IUiListener {
    private String TAG = "BaseUiListener";

    @Override
    public void onComplete(Object response) {
        Log.d(TAG, "---------" + response.toString());
        doComplete(response);
    }

    protected void doComplete(Object values) {

    }

    @Override
    public void onError(UiError uiError) {
        Log.d(TAG, "--onError-------" + uiError.errorMessage);
    }

    @Override
    public void onCancel() {

    }

}
