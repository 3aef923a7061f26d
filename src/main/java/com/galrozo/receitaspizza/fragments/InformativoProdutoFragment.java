/*
 * Shows a product information screen with a banner image at the top of an ObservableScrollView.
 * The fragment listens to its own scroll view and moves the banner by half the scroll offset, so
 * the banner lags behind the content. onResume sets the toolbar title and hides the rl_toolbar
 * bar, which the list fragments make visible again.
 */
package com.galrozo.receitaspizza.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrozo.receitaspizza.R;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.squareup.picasso.Picasso;

public class InformativoProdutoFragment extends Fragment implements ObservableScrollViewCallbacks {

    private ObservableScrollView mScrollView;
    private ImageView mImagemInformativo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_informativo_produto, container, false);

        this.mImagemInformativo = (ImageView) v.findViewById(R.id.imagem_informativo_produto);

        // Picasso shows the placeholder drawable until the banner drawable is loaded into the
        // view.
        Picasso.with(mImagemInformativo.getContext()).
                load(R.drawable.banner_drawer).
                placeholder(R.drawable.placeholder).
                into(mImagemInformativo);

        mScrollView = (ObservableScrollView) v.findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        Toolbar mToolbarMain = (Toolbar) getActivity().findViewById(R.id.toolbar_main);
        mToolbarMain.setTitle(getString(R.string.drawer_informativo));

        RelativeLayout rlToolbar = (RelativeLayout) getActivity().findViewById(R.id.rl_toolbar);
        rlToolbar.setVisibility(View.GONE);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Integer division halves the offset. At scrollY 301 the image is pushed down 150 px, so
        // on screen it moves up only 151 px while the content moves 301 px.
        mImagemInformativo.setTranslationY(scrollY / 2);
    }

    /**
     * Required by ObservableScrollViewCallbacks; touch events need no handling here.
     */
    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }
}
