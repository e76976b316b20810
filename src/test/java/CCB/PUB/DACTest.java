package CCB.PUB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DACTest
{
    private static final String MESSAGE = "hello world, this is a message";

    @Test
    public void codeVerifiesForMessagesOfAnyLength()
    {
        for (String message : new String[] {"", "exactly12chr", MESSAGE})
        {
            String dac = DAC.genDAC(message);
            assertTrue(dac, dac.matches("[0-9A-F]{40}"));
            assertTrue(message, DAC.verDAC(message, dac));
        }
    }

    @Test
    public void verifyRejectsChangedMessageOrCode()
    {
        String dac = DAC.genDAC(MESSAGE);
        assertFalse(DAC.verDAC(MESSAGE.substring(0, 25) + "X" + MESSAGE.substring(26), dac));
        String altered = (dac.charAt(0) == '0' ? "1" : "0") + dac.substring(1);
        assertFalse(DAC.verDAC(MESSAGE, altered));
        assertFalse(DAC.verDAC(MESSAGE, dac.substring(0, 38)));
        assertFalse(DAC.verDAC(MESSAGE, dac + "00"));
        assertFalse(DAC.verDAC(null, dac));
        assertFalse(DAC.verDAC(MESSAGE, null));
    }

    @Test
    public void codeOfTheFirstReleaseStillVerifies()
    {
        assertTrue(DAC.verDAC(MESSAGE, "1A9E3618E8AC315D02FD543D95D064B176764F41"));
    }

    @Test
    public void buildingBlocks()
    {
        DAC engine = new DAC();
        String bin = "\u0000\u00ffAz";
        String hex = engine.bin_to_asc(bin, 4);
        assertEquals("00FF417A", hex);
        assertEquals(bin, engine.asc_to_bin(hex, 4));

        String digest = engine.hash("0123456789abcdef");
        assertEquals(16, digest.length());
        assertEquals(digest, engine.hash("0123456789abcdef"));

        assertTrue(engine.randtime().matches("[0-9a-zA-Z]{4}"));
    }
}
