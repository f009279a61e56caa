/*
 * Ring buffer of 100 drift marks, each holding position, angle and speed, which insertDrift
 * overwrites oldest first. clear moves every mark to -100000 and resets index to 0. Because
 * insertDrift increments before writing, the first mark goes into slot 1, and the index wraps from
 * 99 back to 0.
 */
package com.rennevel.pro.tool;

public class DriftBuffer
{
 public final DriftInfo[] driftinfos  = new DriftInfo[100];
 int index;

 public DriftBuffer()
 {
  for(int i=0;i<100;i++)
  {
   driftinfos[i]=new DriftInfo();
  }
 }

 public void clear()
 {
  index			= 0;

  for(int i=0;i<driftinfos.length;i++)
  {
   driftinfos[i].fX 	 	= -100000;		//INVISIBLE.
   driftinfos[i].fY 	 	= -100000;		//INVISIBLE.
   driftinfos[i].fAngle  	= 0.0f;
   driftinfos[i].fV      	= 0.0f;
  }
 }

 public void insertDrift(float x, float y, float fAngle, float fV)
 {
  if (++index > driftinfos.length - 1  ) index = 0;

  driftinfos[index].fX     = x;
  driftinfos[index].fY     = y;

  driftinfos[index].fAngle = fAngle;
  driftinfos[index].fV 	  = fV;
 }

}
