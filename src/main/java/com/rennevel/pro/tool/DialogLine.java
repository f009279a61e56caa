/*
 * Holds one line of dialog: a question flag, two strings, an action with two info values and a
 * character index. set calls reset first, so the strings and character return to empty and 0
 * rather than keeping values from earlier use.
 */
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
        // -1 marks no action and no info.
        iActionType = -1;
        iInfo1 = -1;
        iInfo2 = -1;
        iCharacter = 0;
    }

    public void set(boolean bQuestion, int iActionType, int iInfo1, int iInfo2) {
        reset();
        this.bQuestion = bQuestion;
        this.iActionType = iActionType;
        this.iInfo1 = iInfo1;
        this.iInfo2 = iInfo2;
    }

}
