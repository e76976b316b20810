/*
 * Produces and checks a salted 44-digit hex password hash using the same SHA-1-like hash as DAC.
 * getEncryptedPWD builds a 16-character block from the password padded with '@' and overwrites
 * positions 10-15 with a 6-character random salt. It hashes the block and writes the 16 digest
 * chars and the salt as 32 plus 12 uppercase hex digits. verifyPWD reads the salt back from digits
 * 32-43, rebuilds the same block and compares the regenerated string with the stored one. Each
 * static method creates its own instance to reach the private helpers, and exceptions become null
 * or false.
 */
package CCB.PUB;

import java.security.SecureRandom;

public final class PWDCRYPTOR
{
    /**
     * Shared generator used by randtime for every salt.
     */
    private static final SecureRandom rng = new SecureRandom();
    private final String asc_to_bin(String ascstr, int size)
    {
        int i, j, k;
        String tmpstr = null;

        // Copies at most 44 characters, enough for size 22; positions past the input hold '\0',
        // which falls into the letter branch below.
        char [] ascbyte = new char[44];

        for(i = 0; i < ascstr.length() && i < 44; i++)
            ascbyte[i] = ascstr.charAt(i);

        for(i = 0; i < size; i++)
        {
            j = ascbyte[i * 2];
            k = ascbyte[i * 2 + 1];

            if(j >= '0' && j <= '9') j -= '0';
            else j = j - 'A' + 10;

            if(k >= '0' && k <= '9') k -= '0';
            else k = k - 'A' + 10;

            if(i == 0) tmpstr = String.valueOf((char ) (j * 0x10 + k));
            else tmpstr = tmpstr + (char ) (j * 0x10 + k);
        }

        return tmpstr;
    }

    private final String bin_to_asc(String binstr, int size)
    {
        int i, j, k;
        String tmpstr = null;

        // Copies at most 22 chars; missing positions stay '\0' and print as "00".
        char [] binbyte = new char[22];

        for(i = 0; i < binstr.length() && i < 22; i++)
            binbyte[i] = binstr.charAt(i);

        for(i = 0; i < size; i++)
        {
            j = binbyte[i] / 0x10;
            k = binbyte[i] % 0x10;

            if(j < 10) j += '0';
            else j += 'A' - 10;

            if(k < 10) k += '0';
            else k += 'A' - 10;

            if(i == 0) tmpstr = String.valueOf((char) j);
            else tmpstr = tmpstr + (char) j;

            tmpstr = tmpstr + (char) k;
        }

        return tmpstr;
    }

     /**
      * Same computation as DAC.hash: reads the first 16 chars of str and returns 16 chars holding
      * bytes 0-255.
      */
     private final String hash(String str)
    {
        /*首先做一些变量的声明和获取变量的存储空间*/
        int i, j, index, n;
        char [] input;
        int [] H = new int[5];
        int [] H_0 = new int[5];
        int [] K = new int[4];
        int tmp_32, tmp = 0;
        int [] M = new int[16];
        int [] W = new int[80];
        String chrstr = null;

        /* 初始化变量 */
        H[0] = 0x67452301;
        H[1] = 0xEFCDAB89;
        H[2] = 0x98BADCFE;
        H[3] = 0x10325476;
        H[4] = 0xC3D2E1F0;

        K[0] = 0x5A827999;
        K[1] = 0x6ED9EBA1;
        K[2] = 0x8F1BBCDC;
        K[3] = 0xCA62C1D6;
        for (i = 0; i < 5; i++) H_0[i] = H[i];

        for (i = 0; i < 16; i++) M[i] = 0;
        for (i = 0; i < 80; i++) W[i] = 0;

        /*以下开始执行类似SHA-1的算法*/

        input = str.toCharArray();  /*获取字符数组*/


        index = 0;

        for(i = 0; i < 4; i ++)
        {
            M[i] += input[index];
            M[i] = M[i] << 8;
            index++;
            M[i] += input[index];
            M[i] = M[i] << 8;
            index++;
            M[i] += input[index];
            M[i] = M[i] << 8;
            index++;
            M[i] += input[index];
            index++;
        }

        M[4] = 0x80000000;
        M[15] = 0x80;


        for(i = 0;i < 16;i++) W[i] = M[i];
        W[20] = 12;
        W[21] = 34;
        W[60] = 45;

        for(i = 16;i < 80;i++) W[i] = W[i - 3] ^ W[i - 8] ^ W[i - 14] ^ W[i - 16];


        for(i = 0;i < 80;i++)
        {
            tmp_32 = H[0] << 5;
            tmp_32 ^= (H[0] & 0xF8000000) >> 27;

            n = i / 20;

            if(n == 0) tmp = tmp_32 + F0(H[1], H[2], H[3]) + H[4] + W[i] + K[n];
            else if(n == 1) tmp = tmp_32 + F1(H[1], H[2], H[3]) + H[4] + W[i] + K[n];
            else if(n == 2) tmp = tmp_32 + F2(H[1], H[2], H[3]) + H[4] + W[i] + K[n];
            else if(n == 3) tmp = tmp_32 + F3(H[1], H[2], H[3]) + H[4] + W[i] + K[n];

            H[4] = H[3];
            H[3] = H[2];
            H[2] = H[1];
            H[2] = (H[2] & 0xFFFFFFFC) >> 2;
            H[2] ^= ((H[1] << 2) & 0xFFFFFFFC) << 28;
            H[1] = H[0];

            H[0] = tmp;


            for(j = 0;j < 5;j++) H[j] += H_0[j];
        }

        for(i = 0;i < 4;i++)
        {
            j = (H[i] & 0xFF000000) >>> 24;
            if(i == 0) chrstr = String.valueOf((char) j);
            else chrstr = chrstr + (char) j;
            j = (H[i] & 0x00FF0000) >>> 16;
            chrstr = chrstr + (char) j;
            j = (H[i] & 0x0000FF00) >>> 8;
            chrstr = chrstr + (char) j;
            j = H[i] & 0x000000FF;
            chrstr = chrstr + (char) j;

        }

        /*将字符串返回	*/
        return chrstr;
    }

    private final int F0(int _x, int _y, int _z)
    { return ((_x) & (_y)) | (((~(_x))) & (_z)); }

    private final int F1(int _x, int _y, int _z)
    { return  ((_x) ^ (_y) ^ (_z)); }

    private final int F2(int _x, int _y, int _z)
    { return  (((_x) & ((_y) | (_z))) | ((_y) & (_z))); }

    private final int F3(int _x, int _y, int _z)
    { return  ((_x) ^ (_y) ^ (_z)); }

     private final String randtime()
    {
        int i;
        String chrstr = null;
        String [] table = new String[1];

        table[0] = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int randindex;
        int tablen= table[0].length();


      // Six characters, matching the six salt slots in the password block.
      for( i = 0; i < 6 ; i ++)
      {

          randindex = rng.nextInt(tablen);
          if(i == 0) chrstr = String.valueOf(table[0].charAt(randindex));
          else chrstr = chrstr + table[0].charAt(randindex);

      }

      return chrstr;
    }

    public static final String getEncryptedPWD(String output)
    {
        char[] input = new char[17];
        char[] output_pwdcryptor = new char[(16 + 6) * 2 + 1];
        char[] salt = new char[6];
        int i, j, k, m;

        try
        {
            PWDCRYPTOR  cryptor = new PWDCRYPTOR ();
            String chrstr;


            j = 0;
            // Copies at most 12 characters, but the salt later overwrites positions 10-15, so only
            // the first 10 affect the digest; "abcdefghijkl" and "abcdefghijXY" hash the same
            // under one salt.
            k = output.length();
            m = 12;
            for(i = 0; j < k && j < m; i++, j++)
                input[i] = output.charAt(j);

            // Pads from k to 15 with '@'. For k from 12 to 15 the gap positions stay '\0', but
            // they lie in the salt range and are overwritten; for k of 16 or more no padding runs.
            for(i = k; i < 16; i++) input[i] = '@';


            chrstr = cryptor.randtime();


            for(i = 0; i < 6; i ++)
                salt[i] = chrstr.charAt(i);

            /* 随机数覆盖input的第10到15位 */
            for(i = 0; i < 6; i ++)
                input[10 + i] = salt[i];

            // input has 17 chars, but hash reads only the first 16, so the final '\0' is never
            // used.
            output = cryptor.hash(String.valueOf(input));
            for(j = 0; j < 16 ; j ++)
                output_pwdcryptor[j] = output.charAt(j);

            for(i = 0; i < 6; i ++)
                output_pwdcryptor[16 + i] = salt[i];


            // Only the first 22 chars are converted, giving 44 hex digits: 32 for the digest and
            // 12 for the salt.
            output = cryptor.bin_to_asc(String.valueOf(output_pwdcryptor),
                                                16 + 6);

            return output;
        }
        catch (Exception e)
        {
            // Any exception, such as NullPointerException for a null password, is reported as
            // null.
            return null;
        }
    }

    public static final boolean verifyPWD(String output, String pwdcryptor)
    {
        char[] input = new char[17];
        char[] output_pwdcryptor = new char[(16 + 6) * 2 + 1];
        char[] salt = new char[6];
        int i, j, k, m;

        try
        {
            PWDCRYPTOR  cryptor = new PWDCRYPTOR ();

            String chrstr;



        j = 0;
        // The block must be built exactly as getEncryptedPWD builds it, or no stored hash will
        // match.
        k = output.length();
        m = 12;
        for(i = 0; j < k && j < m; i++, j++)
            input[i] = output.charAt(j);

        for(i = k; i < 16; i++) input[i] = '@';


        /* 从密文的第32到43位取出随机数 */
        chrstr = cryptor.asc_to_bin(pwdcryptor.substring(32, 32 + 11 +1), 6);



        // chrstr holds 6 salt chars decoded from digits 32-43 of the stored string; a stored
        // string shorter than 44 throws in substring, and the method returns false.
        for(i = 0; i < 6; i ++) salt[i] = chrstr.charAt(i);
            for(i = 0; i < 6; i ++) input[10 + i] = salt[i];



        output = cryptor.hash(String.valueOf(input));



        for(j = 0; j < 16 ; j ++)
            output_pwdcryptor[j] = output.charAt(j);

        for(i = 0; i < 6; i ++)
            output_pwdcryptor[16 + i] = salt[i];


        output = cryptor.bin_to_asc(String.valueOf(output_pwdcryptor),
                                                16 + 6);
        // Compares the whole string, so a lowercase stored value or one with extra characters
        // fails even with the right password.
        if(!output.equals(pwdcryptor)) return false;
        }
        catch (Exception e)
        {
          // Null arguments or malformed stored values end here as a failed check.
          return false;
        }

        return true;
    }

    public static final String getRandom()
    {
      // Returns a new 6-character string drawn from the 62-symbol table.
      PWDCRYPTOR  cryptor = new PWDCRYPTOR ();
      return cryptor.randtime();
    }
}
