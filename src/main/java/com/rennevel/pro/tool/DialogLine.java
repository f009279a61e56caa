package com.rennevel.pro.tool;

public class DialogLine {
    public boolean bQuestion;
    public String str1, str2;
    public int iActionType;
    public int iInfo1, iInfo2;
    public int iCharacter;

    public DialogLine() {
        reset();
    }

    private void reset() {
        bQuestion = false;
        str1 = "";
        str2 = "";
        iActionType = -1;
        iInfo1 = -1;
        iInfo2 = -1;
        iCharacter = 0;
    }

    public void set(boolean bQ, int iA, int iI1, int iI2) {
        reset();
        bQuestion = bQ;
        iActionType = iA;
        iInfo1 = iI1;
        iInfo2 = iI2;
    }

}
