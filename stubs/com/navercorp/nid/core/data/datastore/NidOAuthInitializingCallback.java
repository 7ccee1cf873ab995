// Stand-in for Naver's NidOAuthInitializingCallback (not the real library): result of initialize.
package com.navercorp.nid.core.data.datastore;

public interface NidOAuthInitializingCallback {
    void onSuccess();

    void onFailure(Exception e);
}
