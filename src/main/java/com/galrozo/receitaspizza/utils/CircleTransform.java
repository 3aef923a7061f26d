/*
 * Picasso transformation that crops the image to a centred square and draws it as a circle on a
 * new ARGB_8888 bitmap with transparent corners.
 */
package com.galrozo.receitaspizza.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/** Recorta a imagem em circulo (Picasso). */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int lado = Math.min(source.getWidth(), source.getHeight());
        // Example: a 400x300 source gives a 300-pixel square starting at x=50, y=0.
        Bitmap quadrado = Bitmap.createBitmap(source, (source.getWidth() - lado) / 2, (source.getHeight() - lado) / 2, lado, lado);
        // createBitmap may return the source itself when nothing is cropped, and recycling it then
        // would destroy the square too.
        if (quadrado != source) {
            source.recycle();
        }
        Bitmap circulo = Bitmap.createBitmap(lado, lado, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(quadrado, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float raio = lado / 2f;
        new Canvas(circulo).drawCircle(raio, raio, raio, paint);
        quadrado.recycle();
        return circulo;
    }

    @Override
    public String key() {
        return "circle";
    }
}
