/*
 * Serializable holder for one comment on a recipe: who wrote it, their names and image, the text
 * and its time, with plain getters and setters; being Serializable lets it sit inside a Receita
 * that is itself put in a Bundle or Intent.
 */
package com.galrozo.receitaspizza.entidades;

import java.io.Serializable;
import java.util.Date;

/** Comentario de um usuario em uma receita. */
public class Comentario implements Serializable {

    /**
     * The comment's own id, an Integer, while the author in user is kept as a String.
     */
    private Integer id;
    private String user;
    private String first_name;
    private String last_name;
    private String user_image;
    private String texto;
    /**
     * A Date, so a time string from the API must be parsed first, for example with
     * Utilities.formatDataApi; Utilities.difTime can then turn it into relative text.
     */
    private Date timestamp;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
