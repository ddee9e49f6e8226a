/* Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth): not served by any registry. The callback the app passes to sign-in and share. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
