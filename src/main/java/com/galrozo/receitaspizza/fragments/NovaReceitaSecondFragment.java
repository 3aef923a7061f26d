/*
 * Inflates the second page of the new-recipe layout and fills its massa spinner with the list
 * ReceitasPizzas.getMassas returns for the current activity. No other view is bound and nothing
 * here reads the spinner's selection, so the fragment only displays the choices.
 */
package com.galrozo.receitaspizza.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrozo.receitaspizza.R;
import com.galrozo.receitaspizza.ReceitasPizzas;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class NovaReceitaSecondFragment extends Fragment {

    private MaterialSpinner mSpinnerMassas;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_nova_receita_second, container, false);

        mSpinnerMassas  = (MaterialSpinner) v.findViewById(R.id.spinner_tipo_massa);
        mSpinnerMassas.setItems(ReceitasPizzas.getMassas(getActivity()));

        return v;
    }
}
