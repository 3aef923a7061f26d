/*
 * Builds one row per dough name from ReceitasPizzas.getMassas inside lista_massas, where row i
 * takes icon i and text i from the two parallel arrays. A tap replaces container_tipo_massa with
 * an EndFragment that gets the text resource id, the title and the icon id in a Bundle. From
 * Lollipop on the tapped icon is animated as a shared element with a slide-in; older versions use
 * slide animations. getMassas must return at most three names, or the array lookup throws
 * ArrayIndexOutOfBoundsException.
 */
package com.galrozo.receitaspizza.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.transition.ChangeBounds;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrozo.receitaspizza.R;
import com.galrozo.receitaspizza.ReceitasPizzas;

import java.util.List;

/** Painel dos tipos de massa: um toque abre o texto da massa (EndFragment). */
public class StartFragment extends Fragment {

    /**
     * Parallel arrays indexed by row position: index 0 belongs to the first name from getMassas,
     * index 2 to the third.
     */
    private static final int[] TEXTOS_MASSAS = {R.string.texto_massa_italiana, R.string.texto_massa_caseira, R.string.texto_massa_vegana};
    private static final int[] ICONES_MASSAS = {R.drawable.icon_massa_italiana, R.drawable.icon_massa_caseira, R.drawable.icon_massa_vegana};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_start, container, false);
        LinearLayout listaMassas = (LinearLayout) v.findViewById(R.id.lista_massas);

        List<String> massas = ReceitasPizzas.getMassas(getActivity());
        for (int i = 0; i < massas.size(); i++) {
            // Inflated against the list for its layout params but not attached; addView attaches
            // it at the end of the loop body.
            View item = inflater.inflate(R.layout.item_massa, listaMassas, false);
            final ImageView iconMassa = (ImageView) item.findViewById(R.id.icon_massa);
            iconMassa.setImageResource(ICONES_MASSAS[i]);
            final String tituloMassa = massas.get(i);
            ((TextView) item.findViewById(R.id.label_massa)).setText(tituloMassa);
            // A final copy of i per row, because the anonymous listener captures it; the third row
            // passes 2.
            final int posicao = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addNextFragment(iconMassa, tituloMassa, posicao);
                }
            });
            listaMassas.addView(item);
        }
        return v;
    }

    private void addNextFragment(ImageView view, String tituloMassa, int posicao) {
        Bundle b = new Bundle();
        // Resource ids go in as ints, while the title goes as the text already read.
        b.putInt("TEXTO_MASSA", TEXTOS_MASSAS[posicao]);
        b.putString("TITULO_MASSA", tituloMassa);
        b.putInt("ICON", ICONES_MASSAS[posicao]);

        Fragment fragment = new EndFragment();
        fragment.setArguments(b);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slideTransition = new Slide(Gravity.RIGHT);
            // Slide and bounds change both last 500 ms, so they end together.
            slideTransition.setDuration(500);
            ChangeBounds changeBounds = new ChangeBounds();
            changeBounds.setDuration(500);

            fragment.setEnterTransition(slideTransition);
            fragment.setSharedElementEnterTransition(changeBounds);
            // The name is set on the tapped icon just before the commit; the matching view in the
            // new fragment must carry the same transition name for the icon to animate across.
            ViewCompat.setTransitionName(view, "trans_massa");

            // No addToBackStack, so Back does not bring the list back.
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_tipo_massa, fragment)
                    .addSharedElement(view, "trans_massa")
                    .commit();
        } else {
            // Animations must be set before replace, since they apply only to operations added
            // after them.
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                    .replace(R.id.container_tipo_massa, fragment)
                    .commit();
        }
    }
}
