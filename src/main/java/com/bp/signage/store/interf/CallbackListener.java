/*
 * A callback that hands its implementer one String, named an image path.
 */
package com.bp.signage.store.interf;

public interface CallbackListener {
    public void onCallBack(String imagepath);

}
