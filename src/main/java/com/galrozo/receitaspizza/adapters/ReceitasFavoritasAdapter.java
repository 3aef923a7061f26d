/*
 * Shows a list of Receita objects in item_receita_favorita rows of a RecyclerView, with a round
 * image and title. The favorites and comments labels are hidden on every row. onCreateViewHolder
 * inflates the row and caches its views in ReceitaFavoritasViewHolders, and onBindViewHolder loads
 * the image through Picasso and sets the title. A click on the row's ripple layout goes, with the
 * row's position, to the listener passed to setRecyclerViewOnClickListenerHack. getItemList maps
 * that position back to its Receita.
 */
package com.galrozo.receitaspizza.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrozo.receitaspizza.R;
import com.galrozo.receitaspizza.entidades.Receita;
import com.galrozo.receitaspizza.utils.CircleTransform;
import com.galrozo.receitaspizza.utils.RecyclerViewOnClickListenerHack;
import com.galrozo.receitaspizza.utils.Utilities;
import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ReceitasFavoritasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Null until setRecyclerViewOnClickListenerHack is called, and the holder ignores clicks while
     * it is null.
     */
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private List<Receita> itemList;
    private List<Integer> mPositionsVerificadas;
    private Context context;

    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public ReceitasFavoritasAdapter(Context context, List<Receita> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receita_favorita, null);
        ReceitaFavoritasViewHolders viewHolder = new ReceitaFavoritasViewHolders(layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Receita item = itemList.get(position);

        // Scaled to 150 pixels high with the width in proportion, cropped to a circle, and shown
        // with the round placeholder until loaded. After the title is set, the favorites and
        // comments labels are set to GONE on each bind, so they take no space in any row.
        Picasso.with(((ReceitaFavoritasViewHolders) holder).imagem_receita_detalhe.getContext()).load(item.getUrlImage())
                .resize(0, 150).placeholder(R.drawable.placeholder_redondo_pizzas)
                .transform(new CircleTransform())
                .into(((ReceitaFavoritasViewHolders) holder).imagem_receita_detalhe);
        ((ReceitaFavoritasViewHolders) holder).titulo_receita_detalhe.setText(item.getTitulo());

        ((ReceitaFavoritasViewHolders) holder).favoritos_receita_detalhe.setVisibility(View.GONE);
        ((ReceitaFavoritasViewHolders) holder).comentarios_receita_detalhe.setVisibility(View.GONE);

        // Fonts from Utilities are applied on every bind rather than once per holder.
        Utilities.applyFont(context, ((ReceitaFavoritasViewHolders) holder).titulo_receita_detalhe);
        Utilities.applyFont(context, ((ReceitaFavoritasViewHolders) holder).favoritos_receita_detalhe);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r){
        mRecyclerViewOnClickListenerHack = r;
    }

    /**
     * Returns the Receita at position p; positions outside the list throw.
     */
    public Receita getItemList(int p){
        Receita item = itemList.get(p);
        return item;
    }

    /**
     * Caches the same kinds of views as the recipe rows but has no top view; the ripple layout is
     * the only view given the click listener.
     */
    public class ReceitaFavoritasViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView imagem_receita_detalhe;
        private TextView titulo_receita_detalhe;
        private TextView favoritos_receita_detalhe, comentarios_receita_detalhe;
        private MaterialRippleLayout mViewClick;

        public ReceitaFavoritasViewHolders(View itemView) {
            super(itemView);
            imagem_receita_detalhe        = (ImageView)itemView.findViewById(R.id.imagem_receita_detalhe);
            titulo_receita_detalhe        = (TextView)itemView.findViewById(R.id.titulo_receita_detalhe);
            favoritos_receita_detalhe     = (TextView)itemView.findViewById(R.id.favoritos_receita_detalhe);
            comentarios_receita_detalhe   = (TextView)itemView.findViewById(R.id.comentarios_receita_detalhe);
            mViewClick                    = (MaterialRippleLayout)itemView.findViewById(R.id.ripple_item);
            mViewClick.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Forwards the clicked view and the holder's current adapter position only when a
            // listener has been set.
            if(mRecyclerViewOnClickListenerHack != null){
                mRecyclerViewOnClickListenerHack.onClickListener(view , getPosition());
            }
        }
    }
}
