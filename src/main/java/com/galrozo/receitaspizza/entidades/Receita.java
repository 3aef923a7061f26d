/*
 * Holds one recipe with its text fields, counters and comments, using plain getters and setters.
 * Being Serializable lets a recipe pass through a Bundle or Intent, which also requires each
 * Comentario in the list, and the runtime class of the list itself, to be serializable.
 */
package com.galrozo.receitaspizza.entidades;

import java.io.Serializable;
import java.util.List;

/** Receita da API (id_api) ou favoritada no banco local (id). */
public class Receita implements Serializable {

    /**
     * Integer local key; stays null for a recipe built only from API data until it is set.
     */
    private Integer id;
    /**
     * The API key is a String, unlike the local Integer id, so the two are never compared
     * directly.
     */
    private String id_api;
    private String titulo;
    private String urlImage;
    private String preparo;
    private String ingredientes;
    private String informacoes;
    /**
     * Preparation time is free text, not a number of minutes.
     */
    private String tempo_preparo;
    private String rendimento;
    private String dicas;
    /**
     * Boxed counters may be null when never set; unboxing them into an int then throws a
     * NullPointerException.
     */
    private Integer count_favorite;
    private Integer count_comment;
    /**
     * Null until setComentarios is called.
     */
    private List<Comentario> comentarios;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getId_api() {
        return id_api;
    }

    public void setId_api(String id_api) {
        this.id_api = id_api;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getPreparo() {
        return preparo;
    }

    public void setPreparo(String preparo) {
        this.preparo = preparo;
    }

    public String getIngredientes() {
        return ingredientes;
    }

    public void setIngredientes(String ingredientes) {
        this.ingredientes = ingredientes;
    }

    public String getInformacoes() {
        return informacoes;
    }

    public void setInformacoes(String informacoes) {
        this.informacoes = informacoes;
    }

    public String getTempo_preparo() {
        return tempo_preparo;
    }

    public void setTempo_preparo(String tempo_preparo) {
        this.tempo_preparo = tempo_preparo;
    }

    public String getRendimento() {
        return rendimento;
    }

    public void setRendimento(String rendimento) {
        this.rendimento = rendimento;
    }

    public String getDicas() {
        return dicas;
    }

    public void setDicas(String dicas) {
        this.dicas = dicas;
    }

    public Integer getCount_favorite() {
        return count_favorite;
    }

    public void setCount_favorite(Integer count_favorite) {
        this.count_favorite = count_favorite;
    }

    public Integer getCount_comment() {
        return count_comment;
    }

    public void setCount_comment(Integer count_comment) {
        this.count_comment = count_comment;
    }

    /**
     * Returns the stored list itself, so a caller who adds or removes items changes this recipe.
     */
    public List<Comentario> getComentarios() {
        return comentarios;
    }

    /**
     * Keeps the reference it is given; no copy is made.
     */
    public void setComentarios(List<Comentario> comentarios) {
        this.comentarios = comentarios;
    }
}
