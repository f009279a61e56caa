/*
 * Holds an iPR value and a six-entry iParts array, all starting at zero.
 */
package com.rennevel.pro.tool;

public class TuningState {
    public int iPR= 0, iParts[]= new int[6];

}
