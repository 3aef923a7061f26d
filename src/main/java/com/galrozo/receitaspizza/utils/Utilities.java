/*
 * Static helpers for posting work to the main thread, reading API dates and writing them as
 * relative text, styling and sizing views and images, posting the timer notification and hiding
 * the keyboard. The only shared state is a Handler bound to the main looper.
 */
package com.galrozo.receitaspizza.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.galrozo.receitaspizza.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utilities {

    /**
     * A fixed id, so each new timer notification replaces the previous one instead of stacking.
     */
    public static final int NOTIFICACAO_TIMER = 1;

    /**
     * Bound to the main looper at class load, so runOnUiThread works from any thread, such as
     * OkHttp callbacks; the runnable is queued even when the caller is already on the main thread.
     */
    private static final Handler mHandlerUi = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        mHandlerUi.post(runnable);
    }

    /** Data da API ("2026-11-30T18:25:43.511Z", em UTC). */
    public static Date formatDataApi(String data) {
        return convertTimeZone(data);
    }

    /** Converte o horario UTC da API para uma data (mostrada no fuso do aparelho). */
    public static Date convertTimeZone(String data) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. The
        // pattern stops at seconds, so the fraction and the trailing Z are left unread and the
        // milliseconds are dropped; this parse form gives null on bad input instead of throwing.
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        formato.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formato.parse(data, new ParsePosition(0));
    }

    /** Tempo passado entre as duas datas, como "há 5 minutos". */
    public static String difTime(Context context, Date antes, Date agora) throws Exception {
        // Integer division truncates each unit: 119 s gives 1 minute, "há 1 minuto"; 7200 s gives
        // "há 2 horas"; 89999 s gives 24 hours and so "há 1 dia". A negative gap, antes after
        // agora, gives "agora".
        long segundos = (agora.getTime() - antes.getTime()) / 1000;
        long minutos = segundos / 60;
        long horas = minutos / 60;
        long dias = horas / 24;
        if (segundos < 60) {
            return "agora";
        } else if (minutos < 60) {
            return "há " + minutos + (minutos == 1 ? " minuto" : " minutos");
        } else if (horas < 24) {
            return "há " + horas + (horas == 1 ? " hora" : " horas");
        } else if (dias < 30) {
            return "há " + dias + (dias == 1 ? " dia" : " dias");
        }
        // From 30 days on, the absolute date is shown, formatted in the device's locale and time
        // zone.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(antes);
    }

    public static void applyFont(Context context, TextView textView) {
        // Picks a system font family by name; no font file is loaded.
        textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

    public static void applyFontBold(Context context, TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }

    public static int heightPhone(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Imagem do recurso redimensionada para largura x altura em dp. */
    public static Drawable scaleImage(Context context, int resId, int largura, int altura) {
        // Sizes are dp times density, truncated by the cast: 48 dp at density 2.0 gives 96 px, and
        // 25 dp at 1.5 gives 37 px. The full bitmap is decoded before it is scaled.
        float densidade = context.getResources().getDisplayMetrics().density;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap escalado = Bitmap.createScaledBitmap(bitmap, (int) (largura * densidade), (int) (altura * densidade), true);
        return new BitmapDrawable(context.getResources(), escalado);
    }

    public static void notificarTimer(Context context, String titulo) {
        // setAutoCancel removes the notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.pronto))
                .setContentText(titulo)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICACAO_TIMER, builder.build());
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Only a focused view has a window token to hide the keyboard from; with nothing focused,
        // nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
