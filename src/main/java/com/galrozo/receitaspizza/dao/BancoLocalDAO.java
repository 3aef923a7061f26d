package com.galrozo.receitaspizza.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrozo.receitaspizza.entidades.Receita;

import java.util.ArrayList;
import java.util.List;

/**
 * Esta classe tem a funcionalidade de manipular a banco de dados
 * local.
 * <p>
 * Esta classe estende a abstract class SQLLiteOpenHelper para
 * poder manipular o SQLLite.
 *
 */
public class BancoLocalDAO extends SQLiteOpenHelper {

    /**
     * Raising this makes Android call onUpgrade on existing databases, so each new version needs a
     * matching step there. Fresh installs only run onCreate.
     */
    private static final int VERSION = 2;
    private static final String DATABASE = "dbReceitas";

    public BancoLocalDAO(Context context) {
        super(context, DATABASE, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // This already has the version 2 schema, including rendimento, so a new database never
        // passes through onUpgrade. Any column added here must also be added in onUpgrade for
        // existing installs.
        String table_favoritos = "CREATE TABLE receita  (" +
                " id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " id_api TEXT NULL," +
                " titulo TEXT NULL," +
                " url_imagem INTEGER NULL," +
                " preparo TEXT NULL," +
                " ingredientes TEXT NULL," +
                " informacoes TEXT NULL," +
                " tempo_preparo TEXT NULL," +
                " rendimento TEXT NULL," +
                " dicas TEXT NULL " +
                ");";

        db.execSQL(table_favoritos);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Brings a version 1 table up to version 2 by adding rendimento. Databases already at
        // version 2 need nothing here.
        if (oldVersion == 1) {
            String sqlAlter = "ALTER TABLE receita ADD rendimento TEXT NULL;";
            db.execSQL(sqlAlter);
        }

    }

    /**
     * Este metodo é responsável por salvar uma receita
     * favoritada por um usuário no Componente SQLite do Android.
     *
     * @param receita Receita a ser salva.
     * @return Retorna o id da linha inserida, ou -1 caso o SQLite
     * não consiga realizar o insert.
     */
    public long salvarReceitaFavorita(Receita receita) {

        // id is left out so SQLite assigns it. No column is unique, so saving the same recipe
        // twice stores two rows.
        ContentValues values = new ContentValues();
        values.put("id_api", receita.getId_api());
        values.put("titulo", receita.getTitulo());
        values.put("url_imagem", receita.getUrlImage());
        values.put("ingredientes", receita.getIngredientes());
        values.put("preparo", receita.getPreparo());
        values.put("informacoes", receita.getInformacoes());
        values.put("tempo_preparo", receita.getTempo_preparo());
        values.put("rendimento", receita.getRendimento());
        values.put("dicas", receita.getDicas());

        System.out.println("Receita salva: " + receita.getTitulo());

        return this.getWritableDatabase().insert("receita", null, values);
    }

    /**
     * Este metodo é responsável por desfavoritar uma receita
     * favoritada por um usuário no Componente SQLite do Android.
     *
     * @param receita Receita a ser desfavoritada
     */
    public void deletaReceitaFavorita(Receita receita) {
        // Deletes by the local row id, not by id_api. receita must therefore come from this table,
        // through getReceitasFavoritas or verificarFavoritado, and have a non-null id.
        String[] whereArgs = {receita.getId().toString()};
        this.getWritableDatabase().delete("receita", "id=?", whereArgs);
    }

    /**
     * Este metodo é responsável por trazer todas as receitas
     * favoritadas pelo usuário.
     *
     * @return Retorna todas as receitas favoritadas pelo usuário
     */
    public List<Receita> getReceitasFavoritas() {
        // The order here fixes the cursor indexes read below. url_imagem is index 2, ahead of
        // titulo, unlike the table order.
        String[] colunas = {"id",
                "id_api",
                "url_imagem",
                "titulo",
                "preparo",
                "ingredientes",
                "informacoes",
                "tempo_preparo",
                "rendimento",
                "dicas"};

        // There is no ORDER BY, so SQLite does not guarantee row order. An empty table yields an
        // empty list.
        Cursor cursor = this.getWritableDatabase().query("receita", colunas, null, null, null, null, null, null);
        List<Receita> receitas = new ArrayList<>();

        Receita receitaAuxiliar;
        while (cursor.moveToNext()) {
            receitaAuxiliar = new Receita();
            receitaAuxiliar.setId(cursor.getInt(0));
            receitaAuxiliar.setId_api(cursor.getString(1));
            receitaAuxiliar.setUrlImage(cursor.getString(2));
            receitaAuxiliar.setTitulo(cursor.getString(3));
            receitaAuxiliar.setPreparo(cursor.getString(4));
            receitaAuxiliar.setIngredientes(cursor.getString(5));
            receitaAuxiliar.setInformacoes(cursor.getString(6));
            receitaAuxiliar.setTempo_preparo(cursor.getString(7));
            receitaAuxiliar.setRendimento(cursor.getString(8));
            receitaAuxiliar.setDicas(cursor.getString(9));
            receitas.add(receitaAuxiliar);
        }
        cursor.close();
        return receitas;
    }

    /**
     * Este metodo é responsável por verificar se uma receita é favoritada
     * pelo usuário ou não.
     *
     * @param r Receita com id_api para a comparação.
     * @return Retorna a receita no caso dela ser favoritada e retorna null caso
     * ela nâo seja.
     */
    public Receita verificarFavoritado(Receita r) {

        System.out.println("Receita id: " + r.getId());

        String[] colunas = {"id",
                "id_api",
                "url_imagem",
                "titulo",
                "preparo",
                "ingredientes",
                "informacoes",
                "tempo_preparo",
                "rendimento",
                "dicas"};

        // Reads every row and matches id_api in memory. Each stored row needs a non-null id_api,
        // because equals is called on it. If several rows share an id_api, the first one read is
        // returned.
        Cursor cursor = this.getWritableDatabase().query("receita", colunas, null, null, null, null, null, null);
        List<Receita> receitas = new ArrayList<>();

        Receita receita;
        while (cursor.moveToNext()) {
            receita = new Receita();
            receita.setId(cursor.getInt(0));
            receita.setId_api(cursor.getString(1));
            receita.setUrlImage(cursor.getString(2));
            receita.setTitulo(cursor.getString(3));
            receita.setPreparo(cursor.getString(4));
            receita.setIngredientes(cursor.getString(5));
            receita.setInformacoes(cursor.getString(6));
            receita.setTempo_preparo(cursor.getString(7));
            receita.setRendimento(cursor.getString(8));
            receita.setDicas(cursor.getString(9));
            receitas.add(receita);
        }
        cursor.close();

        for (Receita receitaEncontrada : receitas) {
            if (receitaEncontrada.getId_api().equals(r.getId_api())) {
                return receitaEncontrada;
            }
        }
        // Also reached on an empty table, or when r's id_api is null.
        return null;
    }
}
