package com.mitara.pro_constellation.chat_im.common.fragment;

import androidx.fragment.app.Fragment;

/**
 * A fragment that knows the container it is placed in.
 */
public class ImTFragment extends Fragment {
    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }
}
