package com.ralradex.paysdk.demo;

/**
 * Told the outcome of the CP-side verify of an SDK login.
 */
interface VerifyResultListener {

    void onVerified();

    void onVerifyFailed();
}
