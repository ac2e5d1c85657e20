/*
 * Swaps System.out for an autoflushing in-memory stream around one call to main with an empty
 * argument array. The finally block puts the old stream back even when main throws. The captured
 * bytes are then decoded with the platform charset.
 */
package bravoLor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs a demo main and returns what it printed. */
public class Mains {

    public interface Main {
        void run(String[] args) throws Exception;
    }

    public static String output(Main main) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            main.run(new String[0]);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }
}
