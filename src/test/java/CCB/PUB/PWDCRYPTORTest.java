/*
 * Tests PWDCRYPTOR through its static methods. A stored password is 44 uppercase hex characters,
 * differs between calls for the same input, and is null for null input. Verification accepts only
 * the password that made the stored value, and a fixed older stored value must keep verifying.
 */
package CCB.PUB;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PWDCRYPTORTest
{
    @Test
    public void encryptedPasswordIsSaltedUppercaseHex()
    {
        String stored = PWDCRYPTOR.getEncryptedPWD("secret123");
        assertTrue(stored, stored.matches("[0-9A-F]{44}"));
        assertNotEquals(stored, PWDCRYPTOR.getEncryptedPWD("secret123"));
        assertNull(PWDCRYPTOR.getEncryptedPWD(null));
    }

    @Test
    public void verifyAcceptsOnlyThePasswordThatMadeIt()
    {
        String stored = PWDCRYPTOR.getEncryptedPWD("secret123");
        assertTrue(PWDCRYPTOR.verifyPWD("secret123", stored));
        assertFalse(PWDCRYPTOR.verifyPWD("secret124", stored));
        // Flipping the first hex digit keeps the value well formed, so rejection comes from the
        // content, not the format.
        String altered = (stored.charAt(0) == '0' ? "1" : "0") + stored.substring(1);
        assertFalse(PWDCRYPTOR.verifyPWD("secret123", altered));
        // A cut-down 40-character value must fail too, not just match on its prefix.
        assertFalse(PWDCRYPTOR.verifyPWD("secret123", stored.substring(0, 40)));
    }

    @Test
    public void storedValueOfTheFirstReleaseStillVerifies()
    {
        assertTrue(PWDCRYPTOR.verifyPWD("secret123", "C55E21052790A2CAC5A8AB66A6C03C32ABB9CF94DD35"));
    }

    @Test
    public void randomIsSixDigitsOrLetters()
    {
        String random = PWDCRYPTOR.getRandom();
        assertTrue(random, random.matches("[0-9a-zA-Z]{6}"));
    }
}
