package com.jallaren.interfaces;

public interface JallaRenShareCallBack {
    // Facebook share result: the post id on success.
    void onSuccess(String postId);

    void onFailed(String code, String message, String detail);
}
