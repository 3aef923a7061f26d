/*
 * Binds a list of Categoria objects to rows of a RecyclerView, one inflated item_categoria layout
 * per row. onCreateViewHolder inflates a row and looks up its views once in CategoriasViewHolders.
 * onBindViewHolder then fills those views for a position: it loads the cover and logo images
 * through Picasso and turns the description into a recipe-count label. A click on the row's ripple
 * layout is passed, with the row's position, to the listener set through
 * setRecyclerViewOnClickListenerHack. getItemList maps that position back to its Categoria.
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
import com.galrozo.receitaspizza.entidades.Categoria;
import com.galrozo.receitaspizza.utils.RecyclerViewOnClickListenerHack;
import com.galrozo.receitaspizza.utils.Utilities;
import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoriasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Null until setRecyclerViewOnClickListenerHack is called, and the holder ignores clicks while
     * it is null.
     */
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private List<Categoria> itemList;
    private List<Integer> mPositionsVerificadas;
    private Context context;

    /**
     * Keeps the given list itself rather than a copy, so later changes to it appear once the
     * RecyclerView is notified. The context supplies the count strings and the fonts.
     */
    public CategoriasAdapter(Context context, List<Categoria> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categoria, null);
        CategoriasViewHolders viewHolder = new CategoriasViewHolders(layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Categoria item = itemList.get(position);
        // A target width of 0 lets Picasso choose the width from the image's aspect ratio at a
        // height of 220 pixels.
        Picasso.with(((CategoriasViewHolders) holder).imagem_categoria.getContext()).load(item.getUrlImage()).resize(0, 220).into(((CategoriasViewHolders) holder).imagem_categoria);
        ((CategoriasViewHolders) holder).titulo_categoria.setText(item.getTitulo());

        // The description must be non-null because it holds the recipe count as text. "0" becomes
        // the nenhum_receita string, and "1" becomes "1 " plus the receita string. Any other
        // non-empty value, such as "12", becomes "12 " plus the receitas string, and an empty
        // string stays empty.
        String qt_receitas = item.getDescricao();
        if(qt_receitas.equals("0")){
            qt_receitas = context.getString(R.string.nenhum_receita);
        }else if(qt_receitas.equals("1")){
            qt_receitas = qt_receitas + " " +  context.getString(R.string.receita);
        }else if(!qt_receitas.equals("")){
            qt_receitas = qt_receitas + " " + context.getString(R.string.receitas);
        }
        ((CategoriasViewHolders) holder).subtitulo_categoria.setText(qt_receitas);

        Picasso.with(((CategoriasViewHolders) holder).logo_categoria.getContext()).load(item.getLogo()).into(((CategoriasViewHolders) holder).logo_categoria);

        // Fonts are applied on every bind, not once per holder.
        Utilities.applyFontBold(context, ((CategoriasViewHolders) holder).titulo_categoria);
        Utilities.applyFont(context, ((CategoriasViewHolders) holder).subtitulo_categoria);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r){
        mRecyclerViewOnClickListenerHack = r;
    }

    /**
     * Returns the category at position p, such as the position given to the click listener; an
     * index outside the list throws.
     */
    public Categoria getItemList(int p){
        Categoria item = itemList.get(p);
        return item;
    }

    /**
     * Holds the row's views so binding does not search the layout again; the ripple layout is the
     * only view given the click listener.
     */
    public class CategoriasViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView imagem_categoria;
        private ImageView logo_categoria;
        private TextView titulo_categoria, subtitulo_categoria;
        private MaterialRippleLayout mViewClick;

        public CategoriasViewHolders(View itemView) {
            super(itemView);
            imagem_categoria       = (ImageView)itemView.findViewById(R.id.imagem_categoria);
            logo_categoria         = (ImageView)itemView.findViewById(R.id.logo_categoria);
            titulo_categoria       = (TextView)itemView.findViewById(R.id.titulo_categoria);
            subtitulo_categoria    = (TextView)itemView.findViewById(R.id.subtitulo_categoria);
            mViewClick             = (MaterialRippleLayout)itemView.findViewById(R.id.ripple_item);
            mViewClick.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(mRecyclerViewOnClickListenerHack != null){
                // getPosition gives the row's current position in the adapter, which getItemList
                // can turn back into the clicked Categoria.
                mRecyclerViewOnClickListenerHack.onClickListener(view , getPosition());
            }
        }
    }
}
