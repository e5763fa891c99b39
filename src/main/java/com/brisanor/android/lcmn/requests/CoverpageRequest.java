/*
 * Passes the method and call name straight to BaseCoverpageNetworkRequest and adds nothing else;
 * both requests below extend it.
 */
package com.brisanor.android.lcmn.requests;

import com.brisanor.android.cmn.network.BaseCoverpageNetworkRequest;
import com.brisanor.android.cmn.network.NetworkRequest;

public class CoverpageRequest extends BaseCoverpageNetworkRequest {
    public CoverpageRequest (NetworkRequest.NetworkRequestMethod method, String call) {
        super(method, call);
    }
}
