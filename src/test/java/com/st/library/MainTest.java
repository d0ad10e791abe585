/*
 * Runs Main.main with standard output captured, then checks how many lines it printed and the text
 * of two of them.
 */
package com.st.library;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MainTest {

    @Test
    public void mainPrintsItsLinesAndReturns() {
        // The saved stream is restored in finally, so a failing main cannot leave later tests
        // writing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // String.split drops trailing empty strings, so a final line break does not add a fifth
        // element.
        String[] lines = printed.toString().split(System.lineSeparator());
        assertEquals(4, lines.length);
        assertEquals("Best wishes for 2019 !!!", lines[0]);
        assertEquals("...F66...", lines[3]);
    }
}
