/*
 * Checks how Utilities.difTime words the gap between two dates at each boundary: under a minute,
 * whole minutes, hours, days, and from 30 days on a plain date; Robolectric supplies the
 * application Context it needs.
 */
package com.galrozo.receitaspizza;

import com.galrozo.receitaspizza.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * Measures back from a fixed instant, so the outcome never depends on the clock; for example
     * 3600 gives a date exactly one hour before the fixed instant.
     */
    static String antes(long segundos) throws Exception {
        Date agora = Utilities.convertTimeZone("2026-12-10T12:00:00.000Z");
        return Utilities.difTime(RuntimeEnvironment.getApplication(), new Date(agora.getTime() - segundos * 1000), agora);
    }

    @Test
    public void difTimePorFaixas() throws Exception {
        // The expected value has no trace of the .511 milliseconds, so convertTimeZone must keep
        // only whole seconds.
        assertEquals(1796904000000L, Utilities.convertTimeZone("2026-12-10T12:00:00.511Z").getTime());
        assertEquals("agora", antes(59));
        assertEquals("há 1 minuto", antes(60));
        assertEquals("há 59 minutos", antes(3599));
        assertEquals("há 1 hora", antes(3600));
        assertEquals("há 23 horas", antes(86399));
        assertEquals("há 1 dia", antes(86400));
        assertEquals("há 29 dias", antes(30 * 86400 - 1));
        // Thirty days before 10 Dec 2026 is 10 Nov 2026, shown as day/month/year once the relative
        // wording stops.
        assertEquals("10/11/2026", antes(30 * 86400));
    }
}
