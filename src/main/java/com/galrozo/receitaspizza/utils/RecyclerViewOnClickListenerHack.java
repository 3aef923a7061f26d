/*
 * Callback that receives a tapped list row's view and its adapter position.
 */
package com.galrozo.receitaspizza.utils;

import android.view.View;

public interface RecyclerViewOnClickListenerHack {

    void onClickListener(View view, int position);
}
