/*
 * Holds one pizza category: an id, a title, a description and two drawable resource ids, one for
 * the banner image and one for the icon. It implements Serializable so a category can travel
 * inside a Bundle, as CategoriasFragment does under the key "CATEGORIA". The fixed list of
 * categories comes from getCategorias, not from storage.
 */
package com.galrozo.receitaspizza.entidades;

import android.content.Context;

import com.galrozo.receitaspizza.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Categoria implements Serializable {

    private Integer id;
    private String titulo;
    private String descricao;
    /**
     * Holds a drawable resource id, for example R.drawable.pizzas_salgadas, not a text URL.
     */
    private Integer urlImage;
    private Integer logo;

    public Categoria() {
    }

    public Categoria(Integer id, String titulo, String descricao, Integer urlImage, Integer logo) {
        setId(id);
        this.titulo = titulo;
        this.descricao = descricao;
        this.urlImage = urlImage;
        setLogo(logo);
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * Builds the fixed list of four categories with ids 1 to 4. Titles come from string resources,
     * descriptions start empty, and the images are drawable ids. It reads no instance field, so
     * callers create a throwaway Categoria just to call it.
     */
    public List<Categoria> getCategorias(Context context){
        List<Categoria> categorias = new ArrayList<>();
        categorias.add(new Categoria(1, context.getString(R.string.salgadas), "", R.drawable.pizzas_salgadas, R.drawable.icon_salgadas));
        categorias.add(new Categoria(2, context.getString(R.string.doces), "", R.drawable.pizzas_doces, R.drawable.icon_doces));
        categorias.add(new Categoria(3, context.getString(R.string.veganas), "", R.drawable.pizzas_veganas, R.drawable.icon_veganas));
        categorias.add(new Categoria(4, context.getString(R.string.geladas), "",R.drawable.pizzas_geladas, R.drawable.icon_geladas));

        return categorias;
    }

    public Integer getLogo() {
        return logo;
    }

    public void setLogo(Integer logo) {
        this.logo = logo;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(Integer urlImage) {
        this.urlImage = urlImage;
    }
}
