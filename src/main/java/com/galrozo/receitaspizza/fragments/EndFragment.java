/*
 * Shows the details of one dough type from its arguments. TEXTO_MASSA is a string resource id,
 * TITULO_MASSA is plain text and ICON is a drawable id. Tapping the back row replaces
 * container_tipo_massa with a StartFragment. On Lollipop and later this uses a slide and a
 * shared-element move of the icon. On older versions it uses custom XML animations instead.
 */
package com.galrozo.receitaspizza.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.transition.ChangeBounds;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrozo.receitaspizza.R;

public class EndFragment extends Fragment {

    private TextView mTextoMassa;
    private TextView mLabelMassa;
    private ImageView mIconMassa;
    private RelativeLayout mRlVoltarMassas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Pauses the host activity's enter transition until startPostponedEnterTransition is
        // called on it.
        ActivityCompat.postponeEnterTransition(getActivity());
        View v = inflater.inflate(R.layout.fragment_end, container, false);

        this.mTextoMassa = (TextView) v.findViewById(R.id.texto_massa);
        this.mLabelMassa = (TextView) v.findViewById(R.id.label_massa);
        this.mIconMassa = (ImageView) v.findViewById(R.id.icon_massa);
        RelativeLayout line = (RelativeLayout) v.findViewById(R.id.line1);
        // Draws the divider at 20% opacity.
        line.setAlpha(0.2f);

        this.mRlVoltarMassas = (RelativeLayout) v.findViewById(R.id.rl_voltar_massas);

        Bundle b = getArguments();

        // getArguments must be set by the caller. TEXTO_MASSA is read as an int because
        // setText(int) takes a string resource id.
        this.mTextoMassa.setText(b.getInt("TEXTO_MASSA"));
        this.mLabelMassa.setText(b.getString("TITULO_MASSA"));
        this.mIconMassa.setImageResource(b.getInt("ICON"));

        this.mRlVoltarMassas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNextFragment(mIconMassa, false);
            }
        });

        return v;
    }

    /**
     * overlap is passed as false here, so the enter and return transitions run one after the other
     * instead of at the same time.
     */
    private void addNextFragment(ImageView view, boolean overlap) {
        Fragment fragment = new StartFragment();
        // The transition classes used below need API 21 (Lollipop).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slideTransition = new Slide(Gravity.LEFT);
            slideTransition.setDuration(500);
            ChangeBounds changeBounds = new ChangeBounds();
            changeBounds.setDuration(500);

            fragment.setEnterTransition(slideTransition);
            fragment.setAllowEnterTransitionOverlap(overlap);
            fragment.setAllowReturnTransitionOverlap(overlap);
            // ChangeBounds moves the shared icon from this screen to the view named "trans_massa"
            // in StartFragment, over the same 500 ms as the slide.
            fragment.setSharedElementEnterTransition(changeBounds);

            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_tipo_massa, fragment)
                    .addSharedElement(view, "trans_massa")
                    .commit();
        } else {
            // The four animations are enter, exit, pop enter and pop exit. Older devices get a
            // plain slide without the shared icon.
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.enter_from_left,
                            R.anim.exit_to_right,
                            R.anim.enter_from_right,
                            R.anim.exit_to_left)
                    .replace(R.id.container_tipo_massa, fragment)
                    .commit();
        }
    }
}
