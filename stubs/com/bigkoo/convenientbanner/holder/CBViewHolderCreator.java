// Stand-in for ConvenientBanner 2.1 (com.bigkoo.convenientbanner): makes a page's holder from its layout.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
