/*
 * Binds a list of Receita objects to item_receita rows in a RecyclerView. Each row shows a round
 * recipe image, the title, a favorites count and a comments count worded for zero, one or many.
 * onCreateViewHolder inflates the row and caches its views in ReceitasViewHolders.
 * onBindViewHolder fills them for a position and shows an extra top view only on the first row.
 * Clicks on the row's ripple layout reach the listener set through
 * setRecyclerViewOnClickListenerHack with the row's position, which getItemList turns back into a
 * Receita.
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

public class ReceitasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Not static here, so each adapter instance keeps its own listener.
     */
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private List<Receita> itemList;
    private List<Integer> mPositionsVerificadas;
    private Context context;

    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public ReceitasAdapter(Context context, List<Receita> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receita, null);
        ReceitasViewHolders viewHolder = new ReceitasViewHolders(layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Receita item = itemList.get(position);

        ((ReceitasViewHolders) holder).aux_dica_top.setVisibility(View.GONE);
        // Both branches set the visibility because holders are recycled. A holder that once showed
        // row 0 must hide the top view again when it is rebound to another row.
        if(position == 0){
            ((ReceitasViewHolders) holder).aux_dica_top.setVisibility(View.VISIBLE);
        }else{
           ((ReceitasViewHolders) holder).aux_dica_top.setVisibility(View.GONE);
        }

        // Scaled to 150 pixels high with proportional width, cropped to a circle, with the round
        // placeholder shown while loading.
        Picasso.with(((ReceitasViewHolders) holder).imagem_receita_detalhe.getContext()).load(item.getUrlImage())
                .resize(0, 150).placeholder(R.drawable.placeholder_redondo_pizzas).transform(new CircleTransform()).into(((ReceitasViewHolders) holder).imagem_receita_detalhe);
        ((ReceitasViewHolders) holder).titulo_receita_detalhe.setText(item.getTitulo());

        // The count is compared by equals with the boxed constants 0 and 1. A count of 0, or any
        // value above 1, uses the favoritaram string, and 1 uses favoritou; for example, 5 becomes
        // "5 " followed by the favoritaram text.
        if (item.getCount_favorite().equals(0)) {
            ((ReceitasViewHolders) holder).favoritos_receita_detalhe.setText(item.getCount_favorite() + " " + context.getString(R.string.favoritaram));
        }else if(item.getCount_favorite().equals(1)){
            ((ReceitasViewHolders) holder).favoritos_receita_detalhe.setText(item.getCount_favorite() + " " + context.getString(R.string.favoritou));
        }else{
            ((ReceitasViewHolders) holder).favoritos_receita_detalhe.setText(item.getCount_favorite() + " " + context.getString(R.string.favoritaram));
        }

        // Unlike the favorites line, zero comments shows only the nenhum_comentario string with no
        // number. 1 shows "1 " and the comentario string, and 7 shows "7 " and the comentarios
        // string.
        if(item.getCount_comment().equals(0)){
            ((ReceitasViewHolders) holder).comentarios_receita_detalhe.setText( context.getString(R.string.nenhum_comentario));
        }else if(item.getCount_comment().equals(1)){
            ((ReceitasViewHolders) holder).comentarios_receita_detalhe.setText("1" + " " +  context.getString(R.string.comentario));
        }else{
            ((ReceitasViewHolders) holder).comentarios_receita_detalhe.setText(item.getCount_comment() + " " +  context.getString(R.string.comentarios));
        }

        // Only the title and favorites labels get the font from Utilities; the comments label
        // keeps its layout font.
        Utilities.applyFont(context, ((ReceitasViewHolders) holder).titulo_receita_detalhe);
        Utilities.applyFont(context, ((ReceitasViewHolders) holder).favoritos_receita_detalhe);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r){
        mRecyclerViewOnClickListenerHack = r;
    }

    /**
     * Returns the Receita at position p; an index outside the list throws.
     */
    public Receita getItemList(int p){
        Receita item = itemList.get(p);
        return item;
    }

    /**
     * Caches the row's views, including the top view that is toggled by position; the ripple
     * layout is the only view given the click listener.
     */
    public class ReceitasViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView imagem_receita_detalhe;
        private TextView titulo_receita_detalhe;
        private TextView favoritos_receita_detalhe, comentarios_receita_detalhe;
        private MaterialRippleLayout mViewClick;
        private View aux_dica_top;
        private View aux_dica_bottom;

        public ReceitasViewHolders(View itemView) {
            super(itemView);
            imagem_receita_detalhe        = (ImageView)itemView.findViewById(R.id.imagem_receita_detalhe);
            titulo_receita_detalhe        = (TextView)itemView.findViewById(R.id.titulo_receita_detalhe);
            favoritos_receita_detalhe     = (TextView)itemView.findViewById(R.id.favoritos_receita_detalhe);
            comentarios_receita_detalhe   = (TextView)itemView.findViewById(R.id.comentarios_receita_detalhe);
            mViewClick                    = (MaterialRippleLayout)itemView.findViewById(R.id.ripple_item);
            // Looked up once here, then shown or hidden on every bind.
            aux_dica_top                  = itemView.findViewById(R.id.aux_dica_top);
            mViewClick.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(mRecyclerViewOnClickListenerHack != null){
                // getPosition reports the row's current position in the adapter at the moment of
                // the click.
                mRecyclerViewOnClickListenerHack.onClickListener(view , getPosition());
            }
        }
    }
}
