/*
 * Runs the password and DAC routines once from the command line and prints each result, so that
 * both generate-then-verify round trips can be checked by eye.
 */
import CCB.PUB.DAC;
import CCB.PUB.PWDCRYPTOR;

/**
* 示例：加密并验证口令，取一个随机串，生成并验证消息的DAC
* 用法：java -cp target/classes example/Example.java 口令 消息
*/
public class Example
{
    public static void main(String [] args)
    {
        // Expects two arguments, the password and then the message; with fewer, the array access
        // throws.
        String password = args[0];
        String message = args[1];

        String stored = PWDCRYPTOR.getEncryptedPWD(password);
        System.out.println("encrypted password: " + stored);
        System.out.println("verifyPWD: " + PWDCRYPTOR.verifyPWD(password, stored));

        System.out.println("getRandom: " + PWDCRYPTOR.getRandom());

        String dac = DAC.genDAC(message);
        System.out.println("DAC: " + dac);
        System.out.println("verDAC: " + DAC.verDAC(message, dac));
    }
}
