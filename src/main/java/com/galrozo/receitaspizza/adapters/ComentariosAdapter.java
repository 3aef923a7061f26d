/*
 * Shows a list of Comentario objects in a RecyclerView, one item_comentario row each, with a round
 * author photo, the full name, the text and a relative time label. onCreateViewHolder inflates a
 * row and caches its views in ComentariosViewHolders, and onBindViewHolder fills them for a
 * position. addItem puts a new comment at the top of the same list the adapter was built with and
 * redraws every row. The click listener field is static, so every instance of this adapter shares
 * it.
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
import com.galrozo.receitaspizza.entidades.Comentario;
import com.galrozo.receitaspizza.utils.CircleTransform;
import com.galrozo.receitaspizza.utils.RecyclerViewOnClickListenerHack;
import com.galrozo.receitaspizza.utils.Utilities;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class ComentariosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Static, so setting it on one adapter instance replaces it for all of them.
     */
    private static RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;
    private List<Comentario> itemList;
    private List<Integer> mPositionsVerificadas;
    private Context context;

    /**
     * Stores the caller's list by reference, so addItem changes that same list.
     */
    public ComentariosAdapter(Context context, List<Comentario> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comentario, null);
        ComentariosViewHolders viewHolder = new ComentariosViewHolders(layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Comentario item = itemList.get(position);
        // Loads the author's image scaled to 150 pixels high with the width kept in proportion,
        // cropped to a circle by CircleTransform, and shows the round placeholder until it
        // arrives.
        Picasso.with(((ComentariosViewHolders) holder).foto_comentario.getContext()).load(item.getUser_image())
                .placeholder(R.drawable.placeholder_redondo_pizzas)
                .resize(0, 150).transform(new CircleTransform())
                .into(((ComentariosViewHolders) holder).foto_comentario);

        // Joins the first and last name with a single space.
        String nome = item.getFirst_name() + " " + item.getLast_name();
        ((ComentariosViewHolders) holder).nome_comentario.setText(nome);

        ((ComentariosViewHolders) holder).texto_comentario.setText(item.getTexto());
        // difTime compares the comment's timestamp with the current time. If it throws, the stack
        // trace is printed and the date label keeps whatever text it had before this bind.
        try {
            ((ComentariosViewHolders) holder).data.setText(Utilities.difTime(context, item.getTimestamp(), new Date()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((ComentariosViewHolders) holder).line_comentario.setAlpha(0.2f);
    }

    /**
     * Inserting at index 0 puts the newest comment first. notifyDataSetChanged then rebinds every
     * row, which also refreshes every relative time label.
     */
    public void addItem(Comentario comentario){
        itemList.add(0, comentario);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r){
        mRecyclerViewOnClickListenerHack = r;
    }

    /**
     * Returns the comment at position p; an index outside the list throws.
     */
    public Comentario getItemList(int p){
        Comentario item = itemList.get(p);
        return item;
    }

    /**
     * Caches the row's views in public fields that are set once in the constructor.
     */
    public class ComentariosViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView nome_comentario, texto_comentario, data;
        public ImageView foto_comentario;
        public View line_comentario;

        public ComentariosViewHolders(View itemView) {
            super(itemView);
            foto_comentario        = (ImageView) itemView.findViewById(R.id.foto_comentario);
            nome_comentario        = (TextView) itemView.findViewById(R.id.nome_comentario);
            texto_comentario       = (TextView) itemView.findViewById(R.id.text_comentario);
            data                   = (TextView) itemView.findViewById(R.id.data);
            line_comentario        = itemView.findViewById(R.id.line_comentario);
        }

        @Override
        public void onClick(View view) {
            if(mRecyclerViewOnClickListenerHack != null){
                mRecyclerViewOnClickListenerHack.onClickListener(view , getPosition());
            }
        }
    }
}
