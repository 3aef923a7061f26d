/*
 * Plain holder for the logged-in user's profile, with getters and setters only. Unlike Comentario
 * and Receita it is not Serializable, so it cannot be put in a Bundle as a Serializable.
 */
package com.galrozo.receitaspizza.entidades;

/** Usuario logado, como a API o descreve em me/. */
public class Me {

    /**
     * A String id, while Comentario and Receita use Integer ids.
     */
    private String id;
    private String username;
    private String email;
    private String user_firstname;
    private String user_lastname;
    /**
     * Only the address text; nothing here loads the picture.
     */
    private String url_foto;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUser_firstname() {
        return user_firstname;
    }

    public void setUser_firstname(String user_firstname) {
        this.user_firstname = user_firstname;
    }

    public String getUser_lastname() {
        return user_lastname;
    }

    public void setUser_lastname(String user_lastname) {
        this.user_lastname = user_lastname;
    }

    public String getUrl_foto() {
        return url_foto;
    }

    public void setUrl_foto(String url_foto) {
        this.url_foto = url_foto;
    }
}
