/*
 * A no-argument callback: implementers get a signal only, with no data.
 */
package com.bp.signage.store.interf;

public interface CallbackInt {

    public void downloadComplete();
}
