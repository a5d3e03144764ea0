package app.ui.password;

import j.g.a.g_2;
import j.g.a.h_2;
import j.g.a.i_2;

import java.util.List;

/**
 * Forwards decoded results to the fragment, which holds all routing and error handling.
 */
public final class ScanResultListener implements h_2 {

    public final WalletScanFragment fragment;

    public ScanResultListener(WalletScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(i_2 result) {
        fragment.handleScanResultListener(result);
    }

    @Override
    public void b(List list) {
        g_2.a(this, list);
    }
}
