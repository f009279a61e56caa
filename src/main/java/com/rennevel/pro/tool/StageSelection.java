/*
 * Plain holder for chapter and stage selection, with the chapter scroll starting at -124.
 */
package com.rennevel.pro.tool;

public class StageSelection {
 	public int iChapter,iStage, iSelChapter, iUnlocked;

    public float  fScroll= -124.0f, fDrag= 0.0f, fScrollStage=0.0f, fDragStage=0.0f;
}
