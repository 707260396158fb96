package com.game.fpwing.iconman;

/**
 * State shared between the screens.
 */
public class Agora {

    // The page GameActivity opens.
    public static String myAddress;

    // The chapter GameActivity hands to MainActivity.onStart.
    public static String lastChapter;
    public static boolean restart;
}
