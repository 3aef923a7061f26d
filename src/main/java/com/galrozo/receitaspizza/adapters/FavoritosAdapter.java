/*
 * Lists Receita objects as favorites in a RecyclerView, each row an item_favorito layout showing
 * the recipe image and title. onCreateViewHolder inflates a row and keeps its two views in
 * FavoritosViewHolders. onBindViewHolder loads the image through Picasso, with the launcher icon
 * as placeholder, and sets the title. getItemList returns the Receita at a position. The listener
 * given to setRecyclerViewOnClickListenerHack is kept in a static field shared by all instances.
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
import com.galrozo.receitaspizza.utils.RecyclerViewOnClickListenerHack;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FavoritosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Static, so the latest call to setRecyclerViewOnClickListenerHack on any instance decides
     * which listener every holder calls.
     */
    private static RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private List<Receita> itemList;
    private List<Integer> mPositionsVerificadas;
    private Context context;

    /**
     * Stores the caller's list itself; changes to it appear only after the RecyclerView is
     * notified.
     */
    public FavoritosAdapter(Context context, List<Receita> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorito, null);
        FavoritosViewHolders viewHolder = new FavoritosViewHolders(layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Receita item = itemList.get(position);
        // Unlike the other recipe adapters, the image here is loaded without resizing or circle
        // cropping.
        Picasso.with(((FavoritosViewHolders) holder).imagem_favorito.getContext()).load(item.getUrlImage()).placeholder(R.mipmap.ic_launcher).into(((FavoritosViewHolders) holder).imagem_favorito);
        ((FavoritosViewHolders) holder).titulo_favorito.setText(item.getTitulo());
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

    public class FavoritosViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView imagem_favorito;
        private TextView titulo_favorito;

        public FavoritosViewHolders(View itemView) {
            super(itemView);
            imagem_favorito        = (ImageView)itemView.findViewById(R.id.imagem_favorito);
            titulo_favorito        = (TextView)itemView.findViewById(R.id.titulo_favorito);
        }

        @Override
        public void onClick(View view) {
            // Passes the clicked view and the holder's current adapter position to the listener,
            // if one is set.
            if(mRecyclerViewOnClickListenerHack != null){
                mRecyclerViewOnClickListenerHack.onClickListener(view , getPosition());
            }
        }
    }
}
