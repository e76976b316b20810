/*
 * Computes and checks a 40-digit hex check code over a message. genDAC splits the message into
 * 12-character segments padded with '@' and adds one random 4-character salt to each segment. It
 * runs the SHA-1-like hash on each 16-character block, XORs the 16-byte digests together, and
 * writes the digest and the salt as 32 plus 8 uppercase hex digits. verDAC parses those two parts
 * back with asc_to_bin, repeats the same segment loop with the parsed salt and compares digests.
 * Both methods must therefore keep the same padding, segment size and salt placement.
 */
package CCB.PUB;

import java.security.SecureRandom;

/**
* DAC算法实现
*/
public final class DAC
{
    /*算法相关的常量，主要是DAC算法中输出的数据块的大小，和每段hash的步长等*/
    public static final int BLOCK_SIZE = 16;
    /**
     * Message characters per hashed block; the other BLOCK_SIZE - STEP_SIZE = 4 positions hold the
     * salt, so STEP_SIZE + RANDOM_SIZE must equal BLOCK_SIZE.
     */
    public static final int STEP_SIZE = 12;
    /**
     * Digest bytes plus salt characters; bin_to_asc turns these 20 chars into DAC_STORE_SIZE = 40
     * hex digits.
     */
    public static final int DAC_SIZE = (BLOCK_SIZE + 4);
    public static final int DAC_STORE_SIZE = (DAC_SIZE * 2) ;
    public static final int RANDOM_SIZE = 4;

    /**
     * Shared by all instances; randtime draws every salt character from it.
     */
    private static final SecureRandom rng = new SecureRandom();


    /**
    * 将十六进制字符串转成二进制字符串，每两个十六进制字符转成一个字符
    * @param ascstr 原始十六进制字符串
    * @param size 转换的数据块的大小
    * @return 转换生成的二进制码字符串 
    */
    public final String asc_to_bin(String ascstr, int size)
    {
        int i, j, k;
        String tmpstr = null;

        char [] ascbyte = ascstr.toCharArray();

        for(i = 0; i < size; i++)
        {
            j = ascbyte[i * 2];
            k = ascbyte[i * 2 + 1];

            // Reads 2*size characters, so an ascstr shorter than that throws
            // ArrayIndexOutOfBoundsException, and size 0 returns null. Digits map to 0-9 and any
            // other character is counted from 'A', so only uppercase A-F give nibbles 10-15.
            if(j >= '0' && j <= '9') j -= '0';
            else j = j - 'A' + 10;

            if(k >= '0' && k <= '9') k -= '0';
            else k = k - 'A' + 10;

            // Each pair becomes one char; for example "3F" gives 3*16+15 = 63.
            if(i == 0) tmpstr = String.valueOf((char ) (j * 0x10 + k));
            else tmpstr = tmpstr + (char ) (j * 0x10 + k);
        }

        return tmpstr;
    }

    /**
    * 功能和asc_to_bin正好相反
    * @param binstr 原始的字节流
    * @param size 参加运算的数据块大小
    * @return 转换之后的十六进制字符串 
    */
    public final String bin_to_asc(String binstr, int size)
    {
        int i, j, k;
        String tmpstr = null;

        // Positions beyond binstr's length stay '\0' and are written as "00", so the result has
        // 2*size digits.
        char [] binbyte = new char[size];

        for(i = 0; i < binstr.length() && i < size; i++)
            binbyte[i] = binstr.charAt(i);

        for(i = 0; i < size; i++)
        {
            // Splits each char into its high and low nibble; char 171 gives j=10 and k=11, written
            // as "AB".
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
    * 类似SHA-1的消息摘要算法，取输入的前16个字符，生成16个字节的摘要，
    * 每个字节存放在一个char中
    * @param str 原始字符串
    * @return 摘要字符串 
    */
     public final String hash(String str)
    {
        /*首先做一些变量的声明和获取变量的存储空间*/
        int i, j, index, n;
        // str must have at least 16 characters, or the packing loop throws; characters after the
        // 16th are ignored.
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

    /* 预处理：取输入的前16个字符，按big endian组成4个32bit整数 */

        input = str.toCharArray();  /*获取字符数组*/


        index = 0;

        for(i = 0; i < 4; i ++)
        {
            // Each char is added and the word is then shifted left 8, so "ABCD" packs as
            // 0x41424344.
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

        /* 固定的填充值 */
        M[4] = 0x80000000;
        M[15] = 0x80;

        for(i = 0;i < 16;i++) W[i] = M[i];
        W[20] = 12;
        W[21] = 34;
        W[60] = 45;

    /*	将16组数据扩展为80组，扩展时不做循环移位 */

        for(i = 16;i < 80;i++) W[i] = W[i - 3] ^ W[i - 8] ^ W[i - 14] ^ W[i - 16];


	/*	核心计算共进行80次，每20次使用不同的F函数和K常数，
	 *	每次计算后都会把初始值H_0加到H上	*/

        for(i = 0;i < 80;i++)
        {
            // tmp_32 combines H[0] shifted left 5 with its top five bits moved down 27 by the
            // signed >>, which sign-extends when H[0] is negative.
            tmp_32 = H[0] << 5;
            tmp_32 ^= (H[0] & 0xF8000000) >> 27;

            // n = i/20 selects function and constant: rounds 0-19 use F0 and K[0], 20-39 use F1,
            // 40-59 use F2, 60-79 use F3.
            n = i / 20;

            if(n == 0) tmp = tmp_32 + F0(H[1], H[2], H[3]) + H[4] + W[i] + K[n];
            else if(n == 1) tmp = tmp_32 + F1(H[1], H[2], H[3]) + H[4] + W[i] + K[n];
            else if(n == 2) tmp = tmp_32 + F2(H[1], H[2], H[3]) + H[4] + W[i] + K[n];
            else if(n == 3) tmp = tmp_32 + F3(H[1], H[2], H[3]) + H[4] + W[i] + K[n];

            // The words move down one place; H[2] becomes H[1] shifted right 2 (signed) XORed with
            // H[1]'s low two bits moved to the top, then H[1] takes the old H[0].
            H[4] = H[3];
            H[3] = H[2];
            H[2] = H[1];
            H[2] = (H[2] & 0xFFFFFFFC) >> 2;
            H[2] ^= ((H[1] << 2) & 0xFFFFFFFC) << 28;
            H[1] = H[0];

            H[0] = tmp;


            // The initial values are added back into all five words after every round, inside the
            // loop.
            for(j = 0;j < 5;j++) H[j] += H_0[j];
        }

    /*	将H[0]到H[3]按big endian逐字节转成16个char	*/

        for(i = 0;i < 4;i++)
        {
            // Only H[0] to H[3] are emitted and H[4] is dropped; each byte becomes a char from 0
            // to 255, giving 16 chars.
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

    /**
     * Rounds 0-19: each result bit takes _y where _x is 1 and _z where _x is 0.
     */
    public final int F0(int _x, int _y, int _z)
    { return ((_x) & (_y)) | (((~(_x))) & (_z)); }

    /**
     * Rounds 20-39: bitwise parity of the three words.
     */
    public final int F1(int _x, int _y, int _z)
    { return  ((_x) ^ (_y) ^ (_z)); }

    /**
     * Rounds 40-59: a bit is set wherever at least two of the three inputs have it.
     */
    public final int F2(int _x, int _y, int _z)
    { return  (((_x) & ((_y) | (_z))) | ((_y) & (_z))); }

    /**
     * Rounds 60-79 use the same parity formula as F1.
     */
    public final int F3(int _x, int _y, int _z)
    { return  ((_x) ^ (_y) ^ (_z)); }

    /** 
     * 产生RANDOM_SIZE个字符的随机串，字符取自数字和大小写字母
     * @return 随机字符串
     */
     public final String randtime()
    {
        int i;
        String chrstr = null;
        String [] table = new String[1];

      /* 设定基本的表，以进行转换	*/
        table[0] = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int randindex;
        int tablen= table[0].length();

      for( i = 0; i < RANDOM_SIZE ; i ++)
      {
          // Each character is drawn uniformly from the 62-symbol table.
          randindex = rng.nextInt(tablen);
          if(i == 0) chrstr = String.valueOf(table[0].charAt(randindex));
          else chrstr = chrstr + table[0].charAt(randindex);

      }

      return chrstr;
    }

    /**
     * 对明文进行DAC运算
     * @param output 待运算的明文
     * @return 运算后的DAC密文
     */
    public static final String genDAC(String output)
    {
        char [] temparray = new char[BLOCK_SIZE];
        char [] output_dac = new char[DAC_SIZE];
        char [] random = new char[RANDOM_SIZE];
        int i, j, k;

        DAC  engine = new DAC ();
        String chrstr;

        // A null message throws NullPointerException here.
        int output_len = output.length();
        int len = output_len / STEP_SIZE;
        int n = output_len % STEP_SIZE;

    /*	计算需要处理的段数，不满12个字符的部分也算作一段，消息末尾用'@'补齐	*/
        len = ((n == 0) ? (len) : (len + 1));
        // Example: 25 characters give len 2 and n 1, so len becomes 3 and 11 '@' are appended,
        // making 36 characters. When n is 0, 12 '@' are appended but never read, because len
        // covers only whole segments.
        for(i = 0; i < STEP_SIZE - n; i ++)
            output += '@';
        char [] outbyte = output.toCharArray();


      /*预处理输出的中间结果*/
        for(i = 0; i < BLOCK_SIZE;i++)
        {
            // The 0xFF fill survives only when len is 0, so an empty message yields a digest of
            // all "FF"; otherwise the first segment overwrites it.
            output_dac[i] = (char) 255;
            temparray[i] = (char) 0;
        }

        /*生成随机数*/
        chrstr = engine.randtime();

        // The salt is drawn once, so every segment is hashed with the same four characters.
        for(i = 0; i < RANDOM_SIZE; i ++)
            random[i] = chrstr.charAt(i);

        for(i = 0; i < len; i ++)
        {
            /*将当前段的数据填入temparray[]中	*/
            k = i * STEP_SIZE;
            for(j = 0; j < STEP_SIZE; j ++)
            {
                // Message characters fill positions 0-11, and the salt takes 12-15.
                temparray[j] = outbyte[k];
                k ++;
            }

            /*将随机数字加入到temparray[]中	*/
            for(j = 0; j < RANDOM_SIZE ; j ++)
                temparray[j + STEP_SIZE] = random[j];

            /*对数据进行HASH算法计算	*/
            output = engine.hash(new String(temparray));

            char [] hashbyte = output.toCharArray();

            /*将HASH结果和最终输出的结果做XOR	*/
            for(j = 0; j < BLOCK_SIZE ; j ++)
            {
                // Each segment hash depends only on its content and the salt, and XOR is
                // order-free, so swapping two 12-character segments gives the same code.
                if(i == 0)
                    output_dac[j] = hashbyte[j];
                else
                    output_dac[j] = (char) (hashbyte[j] ^ output_dac[j]);
            }
        }

        /*将随机数据填入DAC中	*/
        for(i = 0; i < RANDOM_SIZE; i ++ )
            output_dac[i + BLOCK_SIZE] = random[i];

        /*调整之后就可以输出了	*/
        chrstr = new String(output_dac);
        // bin_to_asc converts only the first DAC_SIZE = 20 chars, so the result is 40 hex digits:
        // 32 for the digest and 8 for the salt already stored at output_dac[16..19].
        chrstr = chrstr + String.valueOf(random);
        output = engine.bin_to_asc(chrstr, DAC_SIZE);

        return output;
    }

    /**
     * 对明文/DAC进行验证
     * @param output 待验证的明文
     * @param dac 待验证的DAC密文
     * @return 验证结果
     */
    public static final boolean verDAC(String output, String dac)
    {
        char [] temparray = new char[BLOCK_SIZE];
        char [] output_dac = new char[BLOCK_SIZE];
        char [] random = new char[RANDOM_SIZE];
        char [] givendac = new char[BLOCK_SIZE];
        int i, j, k;

      /*所有的参数不能为空	*/
        if(output == null || dac == null) return false;
        /*DAC必须为40个字符	*/
        if(dac.length() != DAC_STORE_SIZE) return false;

        DAC  engine = new DAC ();
        int n, len;

        // Padding and segment count follow genDAC exactly; any difference would change the digest
        // and fail every check.
        int output_len = output.length();

        len = output_len / STEP_SIZE;
        n = output_len % STEP_SIZE;
        len = ((n == 0) ? (len) : (len + 1));

        for(i = 0; i < STEP_SIZE - n; i ++)
            output += '@';
        char [] outbyte = output.toCharArray();

        /*预处理输出的中间结果*/
        for(i = 0; i < BLOCK_SIZE;i++)
        {
            // This fill is needed for an empty message, whose expected digest is then 16 chars of
            // 0xFF, matching genDAC's "FF" digits.
            output_dac[i] = (char) 255;
            temparray[i] = (char) 0;
        }

      /*将待验证的DAC分为两部分	*/

      givendac = engine.asc_to_bin(dac.substring(0, BLOCK_SIZE * 2), BLOCK_SIZE).toCharArray();
      /*后一部分为随机数	*/
      random = engine.asc_to_bin(dac.substring(BLOCK_SIZE * 2), RANDOM_SIZE).toCharArray();

      for(i = 0; i < len; i ++)
      {
        /*将数据填入temparray[]中	*/
        k = i * STEP_SIZE;
        for(j = 0; j < STEP_SIZE; j++ )
        {
          temparray[j] = outbyte[k];
          k ++;
        }

        /*将随机数字填入temparray[]中	*/
          for(j = 0; j < RANDOM_SIZE; j ++)
            temparray[j + STEP_SIZE] = random[j];

        output = engine.hash(new String(temparray));

        /*填入output_dac	*/
        char [] hashbyte = output.toCharArray();

        for(j = 0; j < BLOCK_SIZE ; j ++)
        {
          if(i == 0)
            output_dac[j] = hashbyte[j];
          else
            output_dac[j] = (char) (hashbyte[j] ^ output_dac[j]);
        }
      }

      // A changed salt changes the recomputed digest, so only the digest part is compared.
      // Lowercase hex in dac parses to other values, so only uppercase codes, as genDAC writes
      // them, can match.
      if(!(new String(givendac)).equals(new String(output_dac))) return false;

      return true;
    }


}
