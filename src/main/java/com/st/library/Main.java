/*
 * Program entry point whose main only calls printMessages, which writes a few fixed text lines to
 * standard output and returns.
 */
package com.st.library;

public class Main {
    
    private Main(){}
            
    public static void main(String[] args) {
        printMessages();
    }

    /**
     * Prints three messages in a fixed order and keeps no state; the link variable is reused for
     * the second message.
     */
    private static void printMessages() {
        String link = "https://www.youtube.com/watch?v=NED_E_z4CwM";//CubeMx v5 tuto
        String text = "Best wishes for 2019 !!!";
        System.out.println(text + "\nHave fun with CubeMx v5: " +link);
        
        link = "https://www.youtube.com/watch?v=mSN_giA8FfA";
        System.out.println("To reward your efforts for decompiling our soft, "
                + "please have a look at that one too: " +link);
        
        System.out.println("...F66...");
    }
}
